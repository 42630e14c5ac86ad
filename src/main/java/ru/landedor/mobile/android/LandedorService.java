/*
 * Binds to the remote dongle service in the package ru.landedor.mobile.android.service and exposes
 * it as a DongleManager. bindService first checks the installed service's versionCode, then
 * requests an auto-created binding. The ServiceConnection callbacks set the state and the binder,
 * and announce each change with a local broadcast. Callers construct the object, call bindService,
 * wait for ACTION_READY, and only then get a DongleManager. unbindService or onDestroy releases
 * the binding.
 */
package ru.landedor.mobile.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

public class LandedorService {
	public static final String ACTION_READY = "ru.landedor.mobile.android.LandedorService.action.READY";
	public static final String ACTION_SERVICE_DISCONNECTED = "ru.landedor.mobile.android.LandedorService.action.DONGLE_SERVICE_DISCONNECTED";
	private static final short REQUIRED_SERVICE_VERSION_LOW = 0;
	private static final short REQUIRED_SERVICE_VERSION_HIGH = 2;
	
	public enum State
	{
		WaitForRemoteConnection,
		Ready,
		RemoteServiceDisconnected
	}
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
        	mDongleManager = IDongleManager.Stub.asInterface(binder);
        	// Set before the broadcast so a receiver that calls getDongleManager in response
        	// already sees Ready.
        	mState = State.Ready;
        	if (mContext != null) {
        		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        		localBroadcastManager.sendBroadcast(new Intent(ACTION_READY));
        	}
        }
        
        @Override
         public void onServiceDisconnected(ComponentName className) {
        	// mBound stays true here, so a later unbindService still releases the binding with the
        	// system.
        	mState = State.RemoteServiceDisconnected;
        	mDongleManager = null;
        	if (mContext != null) {
	        	LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	    		localBroadcastManager.sendBroadcast(new Intent(ACTION_SERVICE_DISCONNECTED));
        	}
        }
    };

	private Context mContext;
	private IDongleManager mDongleManager;
	/**
	 * Null until bindService succeeds, so getState returns null before that.
	 */
	private State mState;
	private boolean mBound;

	/**
	 * Инициализация объекта класса LandedorService
	 * @param context - контекст приложения, из которого вызывается конструктор
	 */
	public LandedorService(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Инициализация подключения к сервису ru.landedor.mobile.android.service
	 * @throws ServiceException - см. ServiceException
	 */
	public void bindService()
				throws ServiceException
	{
		// Does nothing while a manager binder is held, so calling again after the service is ready
		// does not bind twice.
		if (mDongleManager == null) {
			if (!checkServiceVersion(mContext))
				throw new ServiceException(ServiceException.Error.SERVICE_VERSION_TOO_OLD);
			boolean result = mContext.bindService(new Intent("ru.landedor.mobile.android.IDongleManager").setPackage("ru.landedor.mobile.android.service"), mConnection, Context.BIND_AUTO_CREATE);
			if (!result)
				throw new ServiceException(ServiceException.Error.CANT_BIND_SERVICE);
			// Reached only when the bind request returned true; failures throw before the state or
			// mBound change.
			mState = State.WaitForRemoteConnection;
			mBound = true;
		}
	}
		
	public void unbindService() {
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
			// mState is left as it was; clearing mDongleManager is what makes getDongleManager
			// return null after unbinding.
			mDongleManager = null;
		}
	}
	
	private static int getVersionCode(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			// ServiceException leaves this method and checkServiceVersion without a throws clause,
			// so it is unchecked.
			throw new ServiceException(ServiceException.Error.SERVICE_NOT_INSTALLED);
		}
	}
	
	private static boolean checkServiceVersion(Context context) {
		// versionCode packs two 16-bit parts, each compared on its own: 0x00020005 gives high 2
		// and low 5 and passes, while 0x00010009 gives high 1 and fails.
		int ver = getVersionCode(context, "ru.landedor.mobile.android.service");
		if ((ver & 0xFFFF) < REQUIRED_SERVICE_VERSION_LOW)
			return false;
		if (((ver >> 16) & 0xFFFF) < REQUIRED_SERVICE_VERSION_HIGH)
			return false;
		return true;
	}
	
	public synchronized void onDestroy() {
		unbindService();
	}
	
	/**
	 * Получение текущего состояния
	 * @return - текущее состояние
	 */
	public State getState()
	{
		return mState;
	}
	
	/**
	 * Получение DongleManager, через который осуществляется обращение к сервису
	 * @return - экземпляр класса DongleManager или null, если после вызова bindService
	 * 			 не сработал хотя бы один обработчик события ACTION_READY
	 */
	public DongleManager getDongleManager()
	{
		if ((mDongleManager != null) && (mState == State.Ready)) {
			// Each call wraps the same binder in a new DongleManager.
			return new DongleManager(mDongleManager);
		}
		return null;
	}
}
