/*
 * Robolectric tests of how the client binds to and loses the DongleService app, through
 * LandedorEventReceiver and LandedorService. DongleService.install must run first, because it
 * registers the package and the binder that the shadow application hands out on bindService. The
 * connection callback is queued on the main looper, so a DongleManager appears only after idle()
 * runs it. Unbinding is checked against the shadow's list of bound connections. The listener logs
 * each callback in mEvents, so a test can compare the exact order of events.
 */
package ru.landedor.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.landedor.mobile.android.service.DongleService;

/**
 * Binding the service app and losing it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * Each JUnit test runs on a fresh instance, so this log starts empty in every test and holds
	 * only that test's callbacks.
	 */
	private final List<String> mEvents = new ArrayList<String>();
	private final LandedorEventReceiver.Listener mListener = new LandedorEventReceiver.Listener() {
		public void onServiceConnected() {
			mEvents.add("connected");
		}

		public void onServiceDisconnected() {
			mEvents.add("disconnected");
		}
	};

	/**
	 * Robolectric does not run main-looper tasks by itself. Without this call, onServiceConnected
	 * and onServiceDisconnected are never delivered.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerConnectsAndUnregisterUnbinds() {
		DongleService.install(mApp);
		LandedorEventReceiver receiver = new LandedorEventReceiver();
		receiver.register(mApp, mListener);
		// Registering only starts the bind, and the connection has not been delivered yet, so no
		// manager exists until idle() runs.
		assertNull(receiver.getDongleManager());
		idle();
		assertEquals(List.of("connected"), mEvents);
		assertNotNull(receiver.getDongleManager());

		receiver.unregister(mApp);
		// An empty list shows that unregister gave back the binding as well as dropping the
		// manager.
		assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
		assertNull(receiver.getDongleManager());
	}

	@Test
	public void landedorServiceTracksItsState() {
		DongleService.install(mApp);
		LandedorService service = new LandedorService(mApp);
		assertNull(service.getState());
		service.bindService();
		// Between bindService and the queued connection, the service reports that it is waiting.
		// Before bindService it has no state at all (null).
		assertEquals(LandedorService.State.WaitForRemoteConnection, service.getState());
		idle();
		assertEquals(LandedorService.State.Ready, service.getState());
		assertNotNull(service.getDongleManager());

		service.onDestroy();
		assertNull(service.getDongleManager());
		assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void aServiceThatGoesAwayIsReported() {
		DongleService.install(mApp);
		LandedorEventReceiver receiver = new LandedorEventReceiver();
		receiver.register(mApp, mListener);
		idle();
		// This simulates the service process dying by calling the recorded ServiceConnection
		// directly with the service's component name.
		shadowOf(mApp).getBoundServiceConnections().get(0)
				.onServiceDisconnected(new ComponentName(DongleService.PACKAGE, DongleService.class.getName()));
		idle();
		assertEquals(List.of("connected", "disconnected"), mEvents);
		assertNull(receiver.getDongleManager());

		receiver.unregister(mApp);
		assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void unbindBeforeTheConnectionArrivesReleasesTheBinding() {
		DongleService.install(mApp);
		LandedorService service = new LandedorService(mApp);
		service.bindService();
		// The unbind comes before idle(), so the connection is still queued when the binding is
		// released.
		service.unbindService();
		assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
		idle();
		// Idling now runs the stale connection, which must not bring the manager back.
		assertNull(service.getDongleManager());
	}

	/**
	 * Returns the error code of the ServiceException that register throws. fail() throws an
	 * AssertionError, which this catch lets through, so a register that succeeds fails the test;
	 * the return after it only satisfies the compiler.
	 */
	private ServiceException.Error bindError() {
		try {
			new LandedorEventReceiver().register(mApp, mListener);
			fail();
			return null;
		} catch (ServiceException e) {
			return e.getErrorCode();
		}
	}

	@Test
	public void bindRefusals() {
		// Nothing has been installed yet, so the package lookup fails.
		assertEquals(ServiceException.Error.SERVICE_NOT_INSTALLED, bindError());

		PackageInfo old = new PackageInfo();
		old.packageName = DongleService.PACKAGE;
		// 0x0001FFFF is one below the 0x00020000 that DongleService.install registers, which the
		// client rejects as too old.
		old.versionCode = 0x0001FFFF;
		shadowOf(mApp.getPackageManager()).installPackage(old);
		assertEquals(ServiceException.Error.SERVICE_VERSION_TOO_OLD, bindError());

		DongleService.install(mApp);
		// The package check now passes, but bindService is refused for this action, which yields
		// the third error.
		shadowOf(mApp).declareActionUnbindable("ru.landedor.mobile.android.IDongleManager");
		assertEquals(ServiceException.Error.CANT_BIND_SERVICE, bindError());
		idle();
		// None of the three refused binds may reach the listener, even after the queued tasks have
		// run.
		assertTrue(mEvents.isEmpty());
	}
}
