/*
 * Runs the android-side DongleManager and Dongle through the IDongleManager binder served by
 * DongleService, which carries out each call with the javasdk. Before each test, the service is
 * installed and the receiver is registered with no listener. The main looper is then idled so the
 * connection arrives and the manager can be taken. After each test, unregister releases the
 * binding. Errors come back as ordinals in a RemoteResult, and the client turns them into the
 * matching exception. The last test swaps in Default binder implementations to produce a dead
 * binder and a native failure without the service.
 */
package ru.landedor.mobile.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Looper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.landedor.mobile.android.service.DongleService;
import ru.landedor.mobile.javasdk.DongleException;
import ru.landedor.mobile.javasdk.FindInfo;
import ru.landedor.mobile.javasdk.FindMode;
import ru.landedor.mobile.javasdk.NativeException;
import ru.landedor.mobile.javasdk.VendorInfo;

/**
 * The Java SDK calls through the service binder, against the keys of stubs/grdMobileSDK.c.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDongleTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final LandedorEventReceiver mReceiver = new LandedorEventReceiver();
	private DongleManager mManager;

	@Before
	public void connect() {
		DongleService.install(mApp);
		// A null listener is accepted here; the test reads the manager from the receiver instead
		// of waiting for a callback.
		mReceiver.register(mApp, null);
		shadowOf(Looper.getMainLooper()).idle();
		mManager = mReceiver.getDongleManager();
	}

	@After
	public void disconnect() {
		mReceiver.unregister(mApp);
	}

	/**
	 * Each of the three exception types reports a code from its own enum, so comparing them as
	 * Enum<?> lets one helper check any of them. fail() throws an AssertionError, which none of
	 * the catches take, so a call that succeeds fails the test.
	 */
	private static void assertError(Enum<?> expected, Runnable call) {
		try {
			call.run();
			fail("expected " + expected);
		} catch (DongleException e) {
			assertEquals(expected, e.getErrorCode());
		} catch (NativeException e) {
			assertEquals(expected, e.getErrorCode());
		} catch (ServiceException e) {
			assertEquals(expected, e.getErrorCode());
		}
	}

	@Test
	public void enumerateAndOpen() {
		// A null FindMode matches both keys, as it does when the javasdk is called directly.
		assertEquals(2, mManager.enumerate(null).size());
		FindMode mode = new FindMode(0x5678, (byte) 2);
		List<FindInfo> found = mManager.enumerate(mode);
		assertEquals(1, found.size());
		// Only the second key has public code 0x5678 with program 2, and its id comes back intact
		// through the FindInfoParcel.
		assertEquals(0x0A0B0C02, found.get(0).mDongleId);

		assertEquals(0x5678, mManager.open(mode, 0x3333).getFindInfo().mPublicCode);
		assertEquals(0x5678, mManager.open(mode, 0x3333, 0x4444).getFindInfo().mPublicCode);
		assertEquals(0x1234, mManager.open(0x1234, 0x1111).getFindInfo().mPublicCode);
		assertEquals(0x1234, mManager.open(0x1234, 0x1111, 0x2222).getFindInfo().mPublicCode);
		// 0x3333 is the read code of the 0x5678 key, so pairing it with 0x1234 finds nothing. The
		// service sends DONGLE_NOT_FOUND back as an ordinal, and the client rebuilds it as a
		// DongleException.
		assertError(DongleException.Error.DONGLE_NOT_FOUND, () -> mManager.open(0x1234, 0x3333));
	}

	@Test
	public void dongleCalls() {
		Dongle dongle = mManager.open(0x1234, 0x1111, 0x2222);
		assertEquals(0x0105, dongle.getDongleInfo().mFirmwareVersion);
		assertEquals(0x0000000200030004L, dongle.getDongleInfo().mMcuVersion);

		dongle.codeLoad((short) 3, new byte[] { 0x0F });
		byte[] outBuf = new byte[2];
		// The loaded image is the single byte 0x0F. Each output byte matches the input byte XOR
		// 0x0F (1^0x0F = 0x0E, 2^0x0F = 0x0D), and the return code is their sum, 0x1B.
		assertEquals(0x0E + 0x0D, dongle.codeRun((short) 3, 0, new byte[] { 1, 2 }, outBuf));
		// The service writes into the out ByteBuffer, and the client must copy those bytes back
		// into the caller's array.
		assertArrayEquals(new byte[] { 0x0E, 0x0D }, outBuf);

		VendorInfo vendorInfo = dongle.getFindInfo().getVendorInfo();
		// 0xFFFE as a short is -2, which checks that the serial crosses the binder as a 16-bit
		// value.
		vendorInfo.mSerialNumber = (short) 0xFFFE;
		dongle.updateVendorInfo(vendorInfo);
		assertEquals((short) 0xFFFE, dongle.getFindInfo().mSerialNumber);
		FindMode mode = new FindMode();
		// The int overload takes 0xFFFE as the serial, and it matches the serial just stored as a
		// short.
		mode.setField(FindMode.FindField.FindBySerial, 0xFFFE);
		assertEquals(0x1234, mManager.enumerate(mode).get(0).mPublicCode);

		dongle.close();
		// close ran on the service side, so the service's Dongle now refuses calls, and its error
		// crosses back as DONGLE_OBJECT_WAS_CLOSED.
		assertError(DongleException.Error.DONGLE_OBJECT_WAS_CLOSED, dongle::getFindInfo);
	}

	@Test
	public void errorsCrossTheBinder() {
		// Opened without a write code, so loading code is denied. Running algorithm 99, which was
		// never loaded, fails on its own error.
		Dongle reader = mManager.open(0x1234, 0x1111);
		assertError(DongleException.Error.ACCESS_DENIED, () -> reader.codeLoad((short) 1, new byte[] { 1 }));
		assertError(DongleException.Error.ALGORITHM_NOT_FOUND, () -> reader.codeRun((short) 99, 0, null, null));
	}

	@Test
	public void aDeadBinderOrANativeFailureReachesTheClient() {
		// Default binders return neutral results except where a method is overridden. Throwing
		// DeadObjectException here checks that the client reports SERVICE_DISCONNECTED instead of
		// a RemoteException.
		DongleManager manager = new DongleManager(new IDongleManager.Default() {
			@Override
			public RemoteResult enumerate(List<Bundle> listBundle, Bundle findMode) throws DeadObjectException {
				throw new DeadObjectException();
			}

			@Override
			public IDongle open(RemoteResult result, Bundle bundle) throws DeadObjectException {
				throw new DeadObjectException();
			}
		});
		assertError(ServiceException.Error.SERVICE_DISCONNECTED, () -> manager.enumerate(null));
		assertError(ServiceException.Error.SERVICE_DISCONNECTED, () -> manager.open(0x1234, 0x1111));

		Dongle dongle = new Dongle(new IDongle.Default() {
			@Override
			public RemoteResult close() throws DeadObjectException {
				throw new DeadObjectException();
			}

			@Override
			public RemoteResult getDongleInfo(Bundle bundle) throws DeadObjectException {
				throw new DeadObjectException();
			}

			@Override
			public RemoteResult codeLoad(int algorithmName, ByteBuffer buffer) {
				// A result of 0 with a nonzero native result makes the client throw a
				// NativeException whose code is the constant with that ordinal.
				return new RemoteResult(0, NativeException.Error.LOAD_LIBRARY_FAILED.ordinal());
			}
		});
		assertError(ServiceException.Error.SERVICE_DISCONNECTED, dongle::close);
		assertError(ServiceException.Error.SERVICE_DISCONNECTED, dongle::getDongleInfo);
		assertError(NativeException.Error.LOAD_LIBRARY_FAILED, () -> dongle.codeLoad((short) 1, null));
	}
}
