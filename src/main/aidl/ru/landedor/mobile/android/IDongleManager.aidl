package ru.landedor.mobile.android;

import ru.landedor.mobile.android.IDongle;
import ru.landedor.mobile.android.RemoteResult;

/**
 * Binder contract of the service ru.landedor.mobile.android.service for finding and opening dongles.
 * Контракт сервиса для поиска и открытия ключей.
 */
interface IDongleManager {
	/**
	 * Fills listBundle with one bundle per found dongle ("findinfo": FindInfoParcel).
	 * findMode holds "findmode": FindModeParcel.
	 */
	RemoteResult enumerate(out List<Bundle> listBundle, in Bundle findMode);

	/**
	 * Opens a dongle by "findmode", "readcode" and "writecode"; the status comes back in result.
	 */
	IDongle open(out RemoteResult result, in Bundle bundle);
}
