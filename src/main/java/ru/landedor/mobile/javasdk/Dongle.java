package ru.landedor.mobile.javasdk;

/**
 * Класс Dongle описывает функции для работы с Landedor ключами.
 * Обеспечивает взаимодействие с Landedor ключом для получения информации
 * о ключе, а также для выполнения различных операций с ним.
 */
public class Dongle {
	
    /**
     * Хендл ключа.
     */
    private Handle mHandle;
    
    /**
     * Конструктор.
     * @param handle - хендл ключа.
     */
	protected Dongle(Handle handle){
		// The handle comes from DongleManager.open, which builds a Dongle only after the handle
		// has been checked as valid.
		mHandle = handle;
	}
	
    /**
     * Освобождает ключ.
     * По завершении работы с ключом метод close вызывается для его освобождения.
     * При успешном освобождении хендл ключа становится недействительным.
     * @throws NativeException
     */
	public void close() throws NativeException {
		// Only a zero result from the native close replaces the handle with an invalid one. Any
		// other result leaves the old handle in place and raises no DongleException, because no
		// SDK check follows.
		ReturnValue retValue = new ReturnValue();				
		NativeException.checkJniErrno(close(mHandle, retValue));				
		
		if (retValue.getValue() == 0) {
			mHandle = new Handle();
		}
	}
    
	/**
	 * Получить информацию о ключе.
	 * @return DongleInfo
	 * @throws DongleException, NativeException
	 */
	public DongleInfo getDongleInfo() throws DongleException, NativeException {
		// The JNI status is checked before the SDK status. If the native call failed, retValue may
		// still hold its default -1, which checkSdkErrno would report as DONGLE_NOT_FOUND and so
		// hide the real cause.
		ReturnValue retValue = new ReturnValue();
		// The native call fills this fresh object, so a DongleInfo returned earlier is never
		// overwritten by a later call.
		DongleInfo dongleInfo = new DongleInfo();
		
		NativeException.checkJniErrno(getDongleInfo(mHandle, dongleInfo, retValue));
		DongleException.checkSdkErrno(retValue.getValue());
		
		return dongleInfo;
	}
	
	/**
	 * Получить информацию о существующем ключе.
	 * @return FindInfo
	 * @throws DongleException, NativeException
	 */
	public FindInfo getFindInfo() throws DongleException, NativeException {
		ReturnValue retValue = new ReturnValue();
		FindInfo findInfo = new FindInfo();
		
		NativeException.checkJniErrno(getFindInfo(mHandle, findInfo, retValue));
		DongleException.checkSdkErrno(retValue.getValue());
		
		return findInfo;
	}                              
    
    /**
     * Функция предназначена для выполнения кода алгоритма.
     * Если нет ключа, или в нем требуемый модуль отсутствует, или любой другой ошибки возникает исключение.
     * @param algorithmName - номер алгоритма
     * @param parameter - значение параметра
     * @param inBuf - входной буфер
     * @param outBuf - выходной буфер
     * @return код возврата
     * @throws DongleException, NativeException
     */
    public int codeRun(short algorithmName,
    				   int parameter, 
    				   byte[] inBuf, 
    				   byte[] outBuf) 
    						   throws DongleException, NativeException {    	
		// codeRet receives the algorithm's own return code and is returned to the caller
		// unchecked. Only the SDK status in retValue is turned into an exception.
		ReturnValue retValue = new ReturnValue();
		ReturnValue codeRet = new ReturnValue();		
		
		// Null buffers are passed as empty arrays, so the native side always receives an array
		// object.
		NativeException.checkJniErrno(codeRun(mHandle, 
				   							  algorithmName, 
				   							  parameter,
				   							  (inBuf == null) ? new byte[0] : inBuf,
				   							  (outBuf == null) ? new byte[0] : outBuf,
				   							  codeRet,
				   							  retValue));
        
        DongleException.checkSdkErrno(retValue.getValue());
        
    	return codeRet.getValue();
    }                             
    
    /**
     * функция предназначена для загрузки алгоритма в ключ
     * @param algorithmName - номер алгоритма
     * @param buffer - алгоритм, который необходимо поместить в ключ
     * @throws DongleException, NativeException
     */
    public void codeLoad(short algorithmName, byte[] buffer) throws DongleException, NativeException {
		ReturnValue retValue = new ReturnValue();				
		// A null algorithm body is likewise sent as an empty array rather than null.
		NativeException.checkJniErrno(codeLoad(mHandle, algorithmName, (buffer == null) ? new byte[0] : buffer, retValue));				
				
        DongleException.checkSdkErrno(retValue.getValue());        
    }                                                    
    
    /**
     * Функция предназначена для записи в ключ информации о производителе
     * @param vendorInfo - данные производителя, которые необходимо записать в ключ
     * @throws DongleException, NativeException
     */
    public void updateVendorInfo(VendorInfo vendorInfo) throws DongleException, NativeException {
		ReturnValue retValue = new ReturnValue();				
		NativeException.checkJniErrno(updateVendorInfo(mHandle, vendorInfo, retValue));				
				
        DongleException.checkSdkErrno(retValue.getValue());        
    }                    
   
   
////////////////////////////////////////////////////////////////////////////////
// Native methods
////////////////////////////////////////////////////////////////////////////////
	    
	private native int close(Handle handle,	ReturnValue retValue);		
		
	private native int getDongleInfo(Handle handle,
							DongleInfo dongleInfo,
							ReturnValue retValue);
		
	private native int getFindInfo(Handle handle,
							FindInfo findInfo,
							ReturnValue retValue);
		
	private native int codeRun(Handle handle, 
                       short algorithmName, 
                       int parameter, 
                       byte[] inBuf, 
                       byte[] outBuf, 
                       ReturnValue codeRet, 
                       ReturnValue retValue);
	
	private native int codeLoad(Handle handle, 
                       short algorithmName, 
                       byte[] buffer, 
                       ReturnValue retValue);
	
	private native int updateVendorInfo(Handle handle,
							  VendorInfo vendorInfo,
							  ReturnValue retValue);
}
