/*
 * Stand-in for the service app ru.landedor.mobile.android.service.
 * Заменитель сервисного приложения ru.landedor.mobile.android.service.
 *
 * The real service is another app on the device that owns the USB keys; it can't be had here.
 * This binder does the work with the project's own ru.landedor.mobile.javasdk (and so the native
 * stand-in stubs/grdMobileSDK.c). A DongleException or NativeException goes back as its error
 * code's ordinal in RemoteResult's result or native result. install() puts the app into
 * Robolectric's package manager and serves this binder for bindService.
 */
package ru.landedor.mobile.android.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.List;

import ru.landedor.mobile.android.ByteBuffer;
import ru.landedor.mobile.android.DongleInfoParcel;
import ru.landedor.mobile.android.FindInfoParcel;
import ru.landedor.mobile.android.FindModeParcel;
import ru.landedor.mobile.android.IDongle;
import ru.landedor.mobile.android.IDongleManager;
import ru.landedor.mobile.android.RemoteResult;
import ru.landedor.mobile.android.VendorInfoParcel;
import ru.landedor.mobile.javasdk.Dongle;
import ru.landedor.mobile.javasdk.DongleException;
import ru.landedor.mobile.javasdk.DongleManager;
import ru.landedor.mobile.javasdk.FindInfo;
import ru.landedor.mobile.javasdk.FindMode;
import ru.landedor.mobile.javasdk.NativeException;

public class DongleService extends IDongleManager.Stub {
	public static final String PACKAGE = "ru.landedor.mobile.android.service";

	private final DongleManager mManager = new DongleManager();

	public DongleService() {
		// No local interface: the client takes the AIDL proxy, and every call is marshalled as
		// between two processes.
		attachInterface(null, null);
	}

	/**
	 * Installs the service app (versionCode 0x00020000) and serves its binder for the bind intent.
	 */
	public static void install(Application application) {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.versionCode = 0x00020000;
		shadowOf(application.getPackageManager()).installPackage(info);
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("ru.landedor.mobile.android.IDongleManager").setPackage(PACKAGE),
				new ComponentName(PACKAGE, DongleService.class.getName()),
				new DongleService());
	}

	/**
	 * Runs the call and reports its exception in result.
	 */
	private static RemoteResult run(RemoteResult result, Runnable call) {
		try {
			call.run();
		} catch (DongleException e) {
			result.setResult(e.getErrorCode().ordinal());
		} catch (NativeException e) {
			result.setNativeResult(e.getErrorCode().ordinal());
		}
		return result;
	}

	private static FindMode findMode(Bundle bundle) {
		bundle.setClassLoader(FindModeParcel.class.getClassLoader());
		return ((FindModeParcel) bundle.getParcelable("findmode")).mFindMode;
	}

	@Override
	public RemoteResult enumerate(List<Bundle> listBundle, Bundle findMode) {
		return run(new RemoteResult(), () -> {
			for (FindInfo findInfo : mManager.enumerate(findMode(findMode))) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("findinfo", new FindInfoParcel(findInfo));
				listBundle.add(bundle);
			}
		});
	}

	@Override
	public IDongle open(RemoteResult result, Bundle bundle) {
		IDongle[] dongle = new IDongle[1];
		run(result, () -> dongle[0] = new DongleBinder(
				mManager.open(findMode(bundle), bundle.getInt("readcode"), bundle.getInt("writecode"))));
		return dongle[0];
	}

	/**
	 * One opened javasdk Dongle behind the binder.
	 */
	private static class DongleBinder extends IDongle.Stub {
		private final Dongle mDongle;

		DongleBinder(Dongle dongle) {
			mDongle = dongle;
			attachInterface(null, null);
		}

		@Override
		public RemoteResult close() {
			return run(new RemoteResult(), mDongle::close);
		}

		@Override
		public RemoteResult getDongleInfo(Bundle bundle) {
			return run(new RemoteResult(), () -> bundle.putParcelable("dongleinfo", new DongleInfoParcel(mDongle.getDongleInfo())));
		}

		@Override
		public RemoteResult getFindInfo(Bundle bundle) {
			return run(new RemoteResult(), () -> bundle.putParcelable("findinfo", new FindInfoParcel(mDongle.getFindInfo())));
		}

		@Override
		public RemoteResult codeRun(int algorithmName, int parameter, ByteBuffer inBuf, ByteBuffer outBuf, RemoteResult codeRet) {
			return run(new RemoteResult(), () -> codeRet.setResult(
					mDongle.codeRun((short) algorithmName, parameter, inBuf.asArray(), outBuf.asArray())));
		}

		@Override
		public RemoteResult codeLoad(int algorithmName, ByteBuffer buffer) {
			return run(new RemoteResult(), () -> mDongle.codeLoad((short) algorithmName, buffer.asArray()));
		}

		@Override
		public RemoteResult updateVendorInfo(Bundle bundle) {
			bundle.setClassLoader(VendorInfoParcel.class.getClassLoader());
			return run(new RemoteResult(), () -> mDongle.updateVendorInfo(((VendorInfoParcel) bundle.getParcelable("vendorinfo")).mVendorInfo));
		}
	}
}
