/*
 * Tests three mappings to exception codes. checkSdkErrno maps native status codes to
 * DongleException.Error, and values it does not know fall back to DONGLE_NOT_FOUND. checkJniErrno
 * maps JNI results to NativeException.Error, and values it does not know fall back to
 * JNI_CALL_FAILED. checkErrno takes an enum ordinal, as sent over the service binder, and throws
 * exactly that constant. Ordinal 0 throws nothing.
 */
package ru.landedor.mobile.javasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Native status codes, JNI results and the ordinals that cross the service binder.
 */
public class ErrorCodeTest {

	/**
	 * Returns SUCCESS when nothing is thrown, so each case is a single enum comparison.
	 */
	private static DongleException.Error sdkError(int errno) {
		try {
			DongleException.checkSdkErrno(errno);
			return DongleException.Error.SUCCESS;
		} catch (DongleException e) {
			return e.getErrorCode();
		}
	}

	private static NativeException.Error jniError(int errno) {
		try {
			NativeException.checkJniErrno(errno);
			return NativeException.Error.SUCCESS;
		} catch (NativeException e) {
			return e.getErrorCode();
		}
	}

	@Test
	public void checkSdkErrnoMapsNativeStatusCodes() {
		assertEquals(DongleException.Error.SUCCESS, sdkError(0));
		assertEquals(DongleException.Error.DONGLE_NOT_FOUND, sdkError(1));
		assertEquals(DongleException.Error.PROTOCOL_ERROR, sdkError(30));
		assertEquals(DongleException.Error.ALGORITHM_NOT_FOUND, sdkError(34));
		assertEquals(DongleException.Error.ACCESS_DENIED, sdkError(40));
		assertEquals(DongleException.Error.NO_SERVICE, sdkError(42));
		assertEquals(DongleException.Error.DONGLE_OBJECT_WAS_CLOSED, sdkError(48));
		assertEquals(DongleException.Error.NOT_ENOUGH_RAM, sdkError(89));
		// Neither -1 nor 7 has a mapping, so both fall back to DONGLE_NOT_FOUND.
		assertEquals(DongleException.Error.DONGLE_NOT_FOUND, sdkError(-1));
		assertEquals(DongleException.Error.DONGLE_NOT_FOUND, sdkError(7));
	}

	@Test
	public void checkJniErrnoMapsJniResults() {
		assertEquals(NativeException.Error.SUCCESS, jniError(0));
		assertEquals(NativeException.Error.JNI_CALL_FAILED, jniError(-1));
		assertEquals(NativeException.Error.LIBRARY_VERSION_TOO_OLD, jniError(-2));
		// 5 is not a known JNI result, so it falls back to JNI_CALL_FAILED, the same as -1.
		assertEquals(NativeException.Error.JNI_CALL_FAILED, jniError(5));
	}

	@Test
	public void checkErrnoThrowsTheConstantOfTheOrdinal() {
		DongleException.checkErrno(0);
		NativeException.checkErrno(0);
		for (DongleException.Error error : DongleException.Error.values()) {
			// SUCCESS is skipped because ordinal 0 throws nothing.
			if (error == DongleException.Error.SUCCESS) continue;
			try {
				DongleException.checkErrno(error.ordinal());
				fail();
			} catch (DongleException e) {
				assertEquals(error, e.getErrorCode());
				// The message of the exception is the constant's name.
				assertEquals(error.toString(), e.getMessage());
			}
		}
		for (NativeException.Error error : NativeException.Error.values()) {
			if (error == NativeException.Error.SUCCESS) continue;
			try {
				NativeException.checkErrno(error.ordinal());
				fail();
			} catch (NativeException e) {
				assertEquals(error, e.getErrorCode());
			}
		}
		try {
			// One past the last ordinal indexes beyond values(), and the lookup throws instead of
			// mapping the value to some other code.
			DongleException.checkErrno(DongleException.Error.values().length);
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}
}
