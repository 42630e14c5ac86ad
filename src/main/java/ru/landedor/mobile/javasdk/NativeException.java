package ru.landedor.mobile.javasdk;

/**
 * The NativeException class describes 
 * exceptions that occur in the native parts.
 */
public class NativeException extends LandedorException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Error code.
	 * Код ошибки.
	 */
	public enum Error {
		
		/**
		 * Success.
		 * Успех.
		 */
		SUCCESS,
		
		/**
		 * Native call failed.
		 * Не удалось произвести нативный вызов.
		 */
		JNI_CALL_FAILED,
		
		/**
		 * Failed to load library.
		 * Не удалось загрузить библиотеку.
		 */
		LOAD_LIBRARY_FAILED,
		
		/**
		 * Does not match the native SDK version.
		 * Версия библиотеки не соответствует версии нативной SDK.
		 */
		LIBRARY_VERSION_TOO_OLD
		
	}
	
	/**
	 * Stores the error code.
	 * Хранит код ошибки.
	 */
	private Error mError;
    
    /**
     * Constructor fields.
     * Конструктор полей.
     * @param error - error code.
     */
    protected NativeException(Error error) {
    	// The message is the constant's name, for example "JNI_CALL_FAILED".
    	super(error.toString());
    	mError = error;
    }
    
    /**
     * Get the error code.
     * @return error code.
     */
    public Error getErrorCode() {
    	return mError;
    }
    
    /**
     * Checking the error code and error occurs - 
     * throw an exception.
     * Проверка кода ошибки и в случае возникновения - 
     * выброс исключения.
     * @param errno - error code.
     * @throws NativeException with code errno
     */
    protected static void checkJniErrno(int errno) throws NativeException {
		// 0 is success and -2 is a version mismatch. Every other code, not only -1, becomes
		// JNI_CALL_FAILED. LOAD_LIBRARY_FAILED comes only from the DongleManager static block.
		switch (errno) {
		case 0:
			return;
			
		case -1: 
			throw new NativeException(Error.JNI_CALL_FAILED);
			
		case -2:
			throw new NativeException(Error.LIBRARY_VERSION_TOO_OLD);
			
		default: 
			throw new NativeException(Error.JNI_CALL_FAILED);
		}
	}
    
    /**
     * Checking the error code and error occurs - 
     * throw an exception.
     * Проверка кода ошибки и в случае возникновения - 
     * выброс исключения.
     * @param errno - error code.
     * @throws NativeException with code errno
     */
    public static void checkErrno(int errno) throws NativeException {
		// Here errno is an Error ordinal. 0 returns, and 1 to 3 throw that constant. Any other
		// value makes values() throw ArrayIndexOutOfBoundsException.
		switch (Error.values()[errno]) {
		case SUCCESS:
			return;
			
		case JNI_CALL_FAILED:			
		case LOAD_LIBRARY_FAILED:			
		case LIBRARY_VERSION_TOO_OLD:
			throw new NativeException(Error.values()[errno]);
			
		default:
			throw new NativeException(Error.JNI_CALL_FAILED);
		}
	}
    
}
