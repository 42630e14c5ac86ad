package ru.landedor.mobile.javasdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The DongleManager class describes
 * functions to work with the Landedor keys.
 * Класс DongleManager описывает функции для работы
 * с Гардиант ключами.
 */
public class DongleManager {	
	
	/**
	 * Loads the native library.
	 * @throws NativeException
	 */
	static {
        // NativeException is unchecked, so throwing it here fails class initialisation. The JVM
        // wraps it in ExceptionInInitializerError, and later uses of the class fail too. Dongle's
        // native methods rely on this load having run.
        try {
            System.loadLibrary("grdMobileSDK");
        } catch (UnsatisfiedLinkError e) {
            throw new NativeException(NativeException.Error.LOAD_LIBRARY_FAILED);
        }
    }	
	
	/**
     * Enumerates existing Landedor keys.
     * Используется для обнаружения существующих ключей.
     * @param findMode - Landedor key search criteria
     * @return {@link java.util.List<FindInfo>} - List of found keys
     * @throws NativeException
     */
	public List<FindInfo> enumerate(FindMode findMode) throws NativeException  {		
		
		// With no key found the list is empty, never null.
		List<FindInfo> ret = new ArrayList<FindInfo>();
		FindInfo findInfo = new FindInfo();		
		Handle findHandle = new Handle();		 
		
		// find first
		
		FindMode mode = (findMode == null) ? new FindMode() : findMode;
		NativeException.checkJniErrno(findFirst(mode.getFindFlagsMask(mode),
												mode,
												findInfo,
												findHandle));
		
		// An invalid find handle after findFirst means no key matched, so findNext and findClose
		// are not called.
		if (findHandle.isValid()) {
			ReturnValue retValue = new ReturnValue();

			// Each found entry gets its own FindInfo. If one object were reused, every list
			// element would refer to the last key read.
			try {
				do {
					ret.add(findInfo);
					findInfo = new FindInfo();				
					// The loop ends at the first nonzero retValue, and the FindInfo passed to that
					// failing findNext is dropped.
					NativeException.checkJniErrno(findNext(findHandle, findInfo, retValue));
				} while (retValue.getValue() == 0);
			} finally {
				// retValue is reused here, and the result of findClose is not checked. It runs
				// even when findNext failed, so the find handle is always released.
				NativeException.checkJniErrno(findClose(findHandle, retValue));
			}
		} 
		
		return ret;
	}
	
	/**
	 * Opening the Landedor key.
	 * Открывает Гардиант ключ.
	 * @param publicCode - public code
	 * @param readCode - read code
	 * @throws DongleException, NativeException
	 * @return {@link ru.landedor.mobile.javasdk.Dongle} - key instance
	 */
	public Dongle open(int publicCode, int readCode) throws DongleException, NativeException {
		// Overloads without a write code pass 0 for it.
		return open(new FindMode(publicCode), readCode, 0); 		
	}
	
	/** 
	 * Открытие Гардиант ключа с кодом записи.
	 * @param publicCode - public code
	 * @param readCode - read code
	 * @param writeCode - write code
	 * @throws DongleException, NativeException
	 * @return {@link ru.landedor.mobile.javasdk.Dongle} - key instance
	 */
	public Dongle open(int publicCode, int readCode, int writeCode) throws DongleException, NativeException {
		return open(new FindMode(publicCode), readCode, writeCode); 		
	}
	
	/**
	 * Открытие Гардиант ключа по заданным параметрам.
	 * @param findMode - Landedor key search criteria
	 * @param readCode - read code
	 * @throws DongleException, NativeException
	 * @return {@link ru.landedor.mobile.javasdk.Dongle} - key instance
	 */
	public Dongle open(FindMode findMode, int readCode) throws DongleException, NativeException {							
		return open(findMode, readCode, 0); 		
	}
	
	/**
	 * Открытие Гардиант ключа по заданным параметрам с кодом записи.
	 * @param {@link FindMode} findMode - Landedor key search criteria
	 * @param readCode - read code
	 * @param writeCode - write code
	 * @throws DongleException, NativeException
	 * @return {@link ru.landedor.mobile.javasdk.Dongle} - key instance
	 */
	public Dongle open(FindMode findMode, int readCode, int writeCode) throws DongleException, NativeException {
		Handle handle = new Handle();
		
		FindMode mode = (findMode == null) ? new FindMode() : findMode;
		NativeException.checkJniErrno(open(mode.getFindFlagsMask(mode), 
										   mode,
										   readCode,
										   writeCode,
										   handle));
		
		// Any reason the native open left the handle invalid is reported as DONGLE_NOT_FOUND.
		if (!handle.isValid()) {
			throw new DongleException(DongleException.Error.DONGLE_NOT_FOUND);
		}
		
		return new Dongle(handle);
	}
   	
////////////////////////////////////////////////////////////////////////////////
// Native methods
////////////////////////////////////////////////////////////////////////////////
	
	private native int findFirst(int findFlags, 
								FindMode findMode, 
								FindInfo findInfo, 
								Handle findHandle);
	
	private native int findNext(Handle findHandle, FindInfo findInfo, ReturnValue retValue);
	
	private native int findClose(Handle findHandle, ReturnValue retValue);
	
	private native int open(int findFlags, FindMode findMode, int readCode, int writeCode, Handle handle);
}
