package ru.landedor.mobile.android;

import android.os.Bundle;
import android.os.RemoteException;

import ru.landedor.mobile.javasdk.DongleException;
import ru.landedor.mobile.javasdk.DongleInfo;
import ru.landedor.mobile.javasdk.FindInfo;
import ru.landedor.mobile.javasdk.NativeException;
import ru.landedor.mobile.javasdk.VendorInfo;

/**
 * Client-side handle to one opened dongle. Every call goes through the IDongle binder interface
 * and turns the returned codes into exceptions.
 */
public class Dongle {
	private IDongle mDongle;
	
	/**
	 * Инициализация класса Dongle
	 * @param dongle - экземпляр класса IDongle, полученный при открытии ключа
	 */
	protected Dongle(IDongle dongle)
	{
		mDongle = dongle;
	}
	
	/**
	 * ВНИМАНИЕ: не следует хранить ссылку на объект Dongle после вызова close
	 * @throws ServiceException - см. ServiceException
	 * @throws NativeException - см. NativeException
	 */
	public void close()
		throws ServiceException, NativeException
	{
		try {
			RemoteResult result = mDongle.close();
			// A RemoteException from any call here means the binder is gone, and it is reported as
			// SERVICE_DISCONNECTED.
			NativeException.checkErrno(result.getNativeResult());
		} catch (RemoteException e) {
			throw new ServiceException(ServiceException.Error.SERVICE_DISCONNECTED);
		}
	}
	
	/**
	 * Получение информации о ключе
	 * @return - информация о ключе
	 * @throws DongleException - см. DongleException
	 * @throws ServiceException - см. ServiceException
	 * @throws NativeException - см. NativeException
	 */
	public DongleInfo getDongleInfo()
				throws DongleException, ServiceException, NativeException
	{
		try {
			// The bundle needs DongleInfoParcel's class loader so the reply under key "dongleinfo"
			// can be rebuilt as that type.
			Bundle bundle = new Bundle(DongleInfoParcel.class.getClassLoader());
			RemoteResult result = mDongle.getDongleInfo(bundle);
			// The dongle result is checked before the native result. The parcel is read only after
			// both checks return.
			DongleException.checkErrno(result.getResult());
			NativeException.checkErrno(result.getNativeResult());
			DongleInfoParcel parcel = bundle.getParcelable("dongleinfo"); 
			return parcel.mDongleInfo;
		} catch (RemoteException e) {
			throw new ServiceException(ServiceException.Error.SERVICE_DISCONNECTED);
		}
	}
	
	/**
	 * Получение информации о найденном ключе
	 * @return - информация о найденном ключе
	 * @throws DongleException - см. DongleException
	 * @throws ServiceException - см. ServiceException
	 * @throws NativeException - см. NativeException
	 */
	public FindInfo getFindInfo()
				throws DongleException, ServiceException, NativeException
	{
		try {
			// Same pattern as getDongleInfo, with FindInfoParcel under key "findinfo".
			Bundle bundle = new Bundle(FindInfoParcel.class.getClassLoader());
			RemoteResult result = mDongle.getFindInfo(bundle);
			DongleException.checkErrno(result.getResult());
			NativeException.checkErrno(result.getNativeResult());
			FindInfoParcel parcel = bundle.getParcelable("findinfo");
			return parcel.mFindInfo;
		} catch (RemoteException e) {
			throw new ServiceException(ServiceException.Error.SERVICE_DISCONNECTED);
		}
	}
	
	/**
	 * Вызов алгоритма проверки прав
	 * @param algorithmName - название алгоритма проверки прав
	 * @param parameter - параметр алгоритма проверки прав
	 * @param inBuf - входной массив
	 * @param outBuf - выходной массив
	 * @return  - результат выполнения алгоритма проверки прав
	 * @throws DongleException - см. DongleException
	 * @throws ServiceException - см. ServiceException
	 * @throws NativeException - см. NativeException
	 */
	public int codeRun(short algorithmName, int parameter, byte[] inBuf, byte[] outBuf)
				   throws DongleException, ServiceException, NativeException
	{
		try {
			// outBuf is wrapped as the parcelled out-parameter that the service fills.
			ByteBuffer outByteBuf = new ByteBuffer(outBuf);
		    // codeRetResult carries the algorithm's own return value, apart from the call status
		    // in result.
		    RemoteResult codeRetResult = new RemoteResult();
		    RemoteResult result = mDongle.codeRun(algorithmName, parameter, new ByteBuffer(inBuf), outByteBuf, codeRetResult);
		    DongleException.checkErrno(result.getResult());
		    NativeException.checkErrno(result.getNativeResult());
	        // A null outBuf is sent as an empty array and nothing is copied back. Otherwise
	        // exactly outBuf.length bytes are copied from the returned array.
	        if (outBuf != null)
	        	System.arraycopy(outByteBuf.asArray(), 0, outBuf, 0, outBuf.length);
	        return codeRetResult.getResult();
	    } catch (RemoteException e) {
	    	throw new ServiceException(ServiceException.Error.SERVICE_DISCONNECTED);
		}
	}
	
	/**
	 * Загрузка в ключ Landedor Code алгоритма проверки прав
	 * @param algorithmName - название алгоритма проверки прав
	 * @param buffer - образ алгоритма проверки прав
	 * @throws DongleException - см. DongleException
	 * @throws ServiceException - см. ServiceException
	 * @throws NativeException - см. NativeException
	 */
	public void codeLoad(short algorithmName, byte[] buffer)
		 throws DongleException, ServiceException, NativeException 
	{
		try {
			// A null image is sent as an empty array.
			RemoteResult result = mDongle.codeLoad(algorithmName, new ByteBuffer(buffer));
			DongleException.checkErrno(result.getResult());
			NativeException.checkErrno(result.getNativeResult());
		} catch (RemoteException e) {
			throw new ServiceException(ServiceException.Error.SERVICE_DISCONNECTED);
		}
	}
		
	/**
	 * Смена идентификационных данных приложения
	 * @param vendorInfo - новая информация о приложении производителя
	 * @throws DongleException - см. DongleException
	 * @throws ServiceException - см. ServiceException
	 * @throws NativeException - см. NativeException
	 */
	public void updateVendorInfo(VendorInfo vendorInfo)
					   throws DongleException, ServiceException, NativeException
	{
		try {
			Bundle bundle = new Bundle(VendorInfoParcel.class.getClassLoader());
			// The new vendor info travels to the service under key "vendorinfo".
			bundle.putParcelable("vendorinfo", new VendorInfoParcel(vendorInfo));
			RemoteResult result = mDongle.updateVendorInfo(bundle);
			DongleException.checkErrno(result.getResult());
			NativeException.checkErrno(result.getNativeResult());
		} catch (RemoteException e) {
			throw new ServiceException(ServiceException.Error.SERVICE_DISCONNECTED);
		}
	}
}
