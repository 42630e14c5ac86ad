package ru.landedor.mobile.android;

import ru.landedor.mobile.android.ByteBuffer;
import ru.landedor.mobile.android.RemoteResult;

/**
 * Binder contract of one dongle opened by IDongleManager.open.
 * Контракт открытого ключа.
 */
interface IDongle {
	RemoteResult close();

	/** Answers "dongleinfo": DongleInfoParcel. */
	RemoteResult getDongleInfo(out Bundle bundle);

	/** Answers "findinfo": FindInfoParcel. */
	RemoteResult getFindInfo(out Bundle bundle);

	/** outBuf is filled to its length; the algorithm's return code comes back in codeRet. */
	RemoteResult codeRun(int algorithmName, int parameter, in ByteBuffer inBuf, inout ByteBuffer outBuf, out RemoteResult codeRet);

	RemoteResult codeLoad(int algorithmName, in ByteBuffer buffer);

	/** Takes "vendorinfo": VendorInfoParcel. */
	RemoteResult updateVendorInfo(in Bundle bundle);
}
