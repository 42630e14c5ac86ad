package ru.landedor.mobile.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Combines binding to the service with listening for its local READY and DISCONNECTED broadcasts,
 * which are forwarded to a single Listener.
 */
public class LandedorEventReceiver extends BroadcastReceiver {
	private LandedorService mDongleService = null;
	private Listener mListener = null;
	
	/**
	 * Регистрация обработчика событий сервиса (для получения DongleManager)
	 * @param context - контекст приложения, из которого вызывается метод
	 * @param listener - обработчик событий сервиса
	 * @throws ServiceException - см. ServiceException
	 */
	public void register(Context context, Listener listener)
				  throws ServiceException
	{
		mDongleService = new LandedorService(context);
		mListener = listener;
		// bindService can throw before the receiver is registered. A failed register therefore
		// leaves no receiver registered.
		mDongleService.bindService();
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(LandedorService.ACTION_READY);
		filter.addAction(LandedorService.ACTION_SERVICE_DISCONNECTED);
		// These broadcasts are local only, sent by LandedorService's connection callbacks in this
		// process.
		localBroadcastManager.registerReceiver(this, filter);
	}
	
	/**
	 * Закрытие канала связи и удаление обработчика событий сервиса
	 * @param context - контекст приложения, из которого вызывается метод
	 */
	public void unregister(Context context)
	{
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.unregisterReceiver(this);
		if (mDongleService != null) {
			mDongleService.unbindService();
			// onDestroy calls unbindService again, which does nothing once the binding is released.
			mDongleService.onDestroy();
		}
		mDongleService = null;
	}
	
	/**
	 * Получение DongleManager, через который осуществляется обращение к сервису
	 * @return - экземпляр класса DongleManager или null, если после вызова register
	 * 			 не сработал хотя бы один обработчик события ACTION_READY
	 */
	public DongleManager getDongleManager()
	{
		if ((mDongleService != null) && (mDongleService.getState() == LandedorService.State.Ready)) {
			return mDongleService.getDongleManager();
		}
		return null;
	}
	
	@Override  
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Listener callbacks are skipped if register was given a null listener.
		if (LandedorService.ACTION_READY.equals(action)) {
			if (mListener != null)
				mListener.onServiceConnected();
		}
		else if (LandedorService.ACTION_SERVICE_DISCONNECTED.equals(action)) {
			if (mListener != null)
				mListener.onServiceDisconnected();
		}
	}
	
	/**
	 * Интерфейс обработчика событий сервиса
	 */
	public interface Listener
	{
		void onServiceConnected();
		void onServiceDisconnected();
	}
}
