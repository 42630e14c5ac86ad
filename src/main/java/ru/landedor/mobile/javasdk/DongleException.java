package ru.landedor.mobile.javasdk;

/**
 * Класс DongleException описывает исключения, возникающие при взаимодействии
 * с Landedor ключами.
 */
public class DongleException extends LandedorException {
	private static final long serialVersionUID = 1L;

	/**
	 * Код ошибки.
	 */
	public enum Error {
		/**
		 * Успех.
		 */
		SUCCESS,
		/**
		 * Ключ не найден.
		 */
		DONGLE_NOT_FOUND,
		/**
		 * Ошибка в протоколе работы с ключом.
		 */
		PROTOCOL_ERROR,
		/**
		 * Алгоритм не загружен.
		 */
		ALGORITHM_NOT_FOUND,
		/**
		 * Доступ запрещен.
		 */
		ACCESS_DENIED,
		/**
		 * Сервис не обнаружен.
		 */
		NO_SERVICE,
		/**
		 * Недостаточно памяти.
		 */
		NOT_ENOUGH_RAM,
		/**
		 * Объект <b>Dongle</b> был закрыт методом <b>close</b>.
		 */
		DONGLE_OBJECT_WAS_CLOSED		
	}
	
	/**
	 * Хранит код ошибки.
	 */
	private Error mError;
    
    /**
     * Конструктор.
     * @param error - код ошибки.
     */
    protected DongleException(Error error) {
    	// The message is the constant's name, for example "ACCESS_DENIED".
    	super(error.toString());
    	mError = error;
    }
    
    /**
     * Получить код ошибки.
     * @return код ошибки
     */
    public Error getErrorCode() {
    	return mError;
    }
    
    /**
     * Проверка кода ошибки и в случае возникновения
     * ошибки выброс исключения.
     * @param errno - код ошибки
     * @throws {@link DongleException} с кодом ошибки errno
     */
    protected static void checkSdkErrno(int errno) throws DongleException {
		// Maps native SDK status codes, not Error ordinals. Any code not listed, including the -1
		// a ReturnValue holds when nothing set it, is reported as DONGLE_NOT_FOUND.
		switch (errno) {
		case 0:
			return;
		case 1: throw new DongleException(Error.DONGLE_NOT_FOUND);
		case 30: throw new DongleException(Error.PROTOCOL_ERROR);			
		case 34: throw new DongleException(Error.ALGORITHM_NOT_FOUND);			
		case 40: throw new DongleException(Error.ACCESS_DENIED);
		case 42: throw new DongleException(Error.NO_SERVICE);
		case 48: throw new DongleException(Error.DONGLE_OBJECT_WAS_CLOSED);
		case 89: throw new DongleException(Error.NOT_ENOUGH_RAM);			
		default: throw new DongleException(Error.DONGLE_NOT_FOUND);
		}
	}
    
    /**
     * Проверка кода ошибки и в случае возникновения
     * ошибки выброс исключения.
     * @param errno - код ошибки
     * @throws {@link DongleException} с кодом ошибки errno
     */
    public static void checkErrno(int errno) throws DongleException {
		// Here errno is an Error ordinal, not an SDK code. 0 returns, and 1 to 7 throw that
		// constant. Any other value makes values() throw ArrayIndexOutOfBoundsException before the
		// switch runs.
		switch (Error.values()[errno]) {
		case SUCCESS:
			return;
			
		case DONGLE_NOT_FOUND:
		case PROTOCOL_ERROR:			
		case ALGORITHM_NOT_FOUND:			
		case ACCESS_DENIED:
		case NO_SERVICE:
		case NOT_ENOUGH_RAM:
		case DONGLE_OBJECT_WAS_CLOSED:
			throw new DongleException(Error.values()[errno]);
			
		default:
			throw new DongleException(Error.DONGLE_NOT_FOUND);
		}
	}
}
