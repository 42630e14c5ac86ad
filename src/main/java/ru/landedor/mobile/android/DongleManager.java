package ru.landedor.mobile.android;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import ru.landedor.mobile.javasdk.DongleException;
import ru.landedor.mobile.javasdk.FindInfo;
import ru.landedor.mobile.javasdk.FindMode;
import ru.landedor.mobile.javasdk.NativeException;

/**
 * Client-side entry to the service for finding and opening dongles.
 */
public class DongleManager {
	private IDongleManager mDongleManager;
	
	/**
	 * Инициализация объекта класса DongleManager
	 * @param dongleManager - экземпляр класса IDongleManager
	 */
	protected DongleManager(IDongleManager dongleManager)
	{
		mDongleManager = dongleManager;
	}
	
	/**
	 * Поиск на USB подключенных ключей Landedor
	 * @param findMode - параметры поиска. Если findMode == null, то поиск осуществляется по всем параметрам вхождения ключей
	 * @return - массив найденных ключей
	 * @throws ServiceException - см. ServiceException
	 * @throws NativeException - см. NativeException
	 */
	public List<FindInfo> enumerate(FindMode findMode)
				    	   throws ServiceException, NativeException
	{
		try {
			// The service fills listBundle with one bundle per found dongle. Each holds a
			// FindInfoParcel under "findinfo".
			List<Bundle> listBundle = new ArrayList<Bundle>(); 
			Bundle bundle = new Bundle(FindModeParcel.class.getClassLoader());
			// A null findMode is replaced by a default FindMode, because the parcel is written
			// from the wrapped object's fields.
			bundle.putParcelable("findmode", new FindModeParcel((findMode != null) ? findMode : new FindMode()));
			RemoteResult result = mDongleManager.enumerate(listBundle, bundle);
			// Only the native result is checked here, and the value from getResult is not
			// examined.
			NativeException.checkErrno(result.getNativeResult());
			List<FindInfo> list = new ArrayList<FindInfo>();
			for (Bundle b : listBundle) {
				// Bundles returned over the binder need this class loader set before getParcelable
				// can rebuild FindInfoParcel.
				b.setClassLoader(FindInfoParcel.class.getClassLoader());
				FindInfoParcel parcel = b.getParcelable("findinfo");
				list.add(parcel.mFindInfo);
			}
			return list;
		} catch (RemoteException e) {
			throw new ServiceException(ServiceException.Error.SERVICE_DISCONNECTED);
		}
	}
	
	/**
	 * Открытие ключа по публичному коду с указанием read-кода
	 * @param publicCode - публичный код ключа
	 * @param readCode - read-код ключа
	 * @return - объект открытого ключа
	 * @throws DongleException - см. DongleException
	 * @throws ServiceException - см. ServiceException
	 * @throws NativeException - см. NativeException
	 */
	public Dongle open(int publicCode, int readCode)
		throws DongleException, ServiceException, NativeException
	{
		// Opening with only a read code passes 0 as the write code.
		return open(new FindMode(publicCode), readCode, 0);
	}
	
	/**
	 * Открытие ключа по публичному коду с указанием read-кода и write-кода 
	 * @param publicCode - публичный код ключа
	 * @param readCode - read-код ключа
	 * @param writeCode - write-код ключа
	 * @return - объект открытого ключа
	 * @throws DongleException - см. DongleException
	 * @throws ServiceException - см. ServiceException
	 * @throws NativeException - см. NativeException
	 */
	public Dongle open(int publicCode, int readCode, int writeCode)
		throws DongleException, ServiceException, NativeException
	{
		return open(new FindMode(publicCode), readCode, writeCode);
	}
	
	/**
	 * Открытие ключа в соответствии с параметрами поиска, с указанием read-кода
	 * @param findMode - параметры поиска
	 * @param readCode - read-код ключа
	 * @return - объект открытого ключа
	 * @throws DongleException - см. DongleException
	 * @throws ServiceException - см. ServiceException
	 * @throws NativeException - см. NativeException
	 */
	public Dongle open(FindMode findMode, int readCode)
		throws DongleException, ServiceException, NativeException
	{
		return open(findMode, readCode, 0);
	}
	
	/**
	 * Открытие ключа в соответствии с параметрами поиска, с указанием read-кода и write-кода
	 * @param findMode - параметры поиска
	 * @param readCode - read-код ключа
	 * @param writeCode - write-код ключа
	 * @return - объект открытого ключа
	 * @throws DongleException - см. DongleException
	 * @throws ServiceException - см. ServiceException
	 * @throws NativeException - см. NativeException
	 */
	public Dongle open(FindMode findMode, int readCode, int writeCode)
		throws DongleException, ServiceException, NativeException
	{
		try {
			// Status comes back through this out-parameter, because open returns the IDongle
			// interface itself.
			RemoteResult result = new RemoteResult();
			Bundle bundle = new Bundle(FindModeParcel.class.getClassLoader());
			// As in enumerate, a null findMode becomes a default FindMode.
			bundle.putParcelable("findmode", new FindModeParcel((findMode != null) ? findMode : new FindMode()));
			bundle.putInt("readcode", readCode);
			bundle.putInt("writecode", writeCode);
	        IDongle dongle = mDongleManager.open(result, bundle);
	        DongleException.checkErrno(result.getResult());
	        NativeException.checkErrno(result.getNativeResult());
			// The returned Dongle wraps the remote interface, and the caller closes it with
			// Dongle.close.
			return new Dongle(dongle);
		} catch (RemoteException e) {
			throw new ServiceException(ServiceException.Error.SERVICE_DISCONNECTED);
		}
	}
}
