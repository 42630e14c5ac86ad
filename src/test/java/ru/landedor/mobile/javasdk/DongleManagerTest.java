/*
 * Runs the javasdk DongleManager and Dongle directly, with no binder, against two keys: 0x1234
 * (read 0x1111, write 0x2222, Code) and 0x5678 (read 0x3333, write 0x4444, JavaCard). Tests cover
 * searching by several criteria, opening with read and write codes, loading and running code, and
 * changing the vendor info. They also check the DongleException code each refused call reports.
 */
package ru.landedor.mobile.javasdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.EnumSet;
import java.util.List;

import org.junit.Test;

/**
 * The Java SDK against the simulated keys of stubs/grdMobileSDK.c:
 * 0x1234 (read 0x1111, write 0x2222, Code) and 0x5678 (read 0x3333, write 0x4444, JavaCard).
 */
public class DongleManagerTest {
	private final DongleManager mManager = new DongleManager();

	/**
	 * Only DongleException is caught; the AssertionError from fail() and any other exception pass
	 * through and fail the test.
	 */
	static void assertDongleError(DongleException.Error expected, Runnable call) {
		try {
			call.run();
			fail("expected " + expected);
		} catch (DongleException e) {
			assertEquals(expected, e.getErrorCode());
		}
	}

	@Test
	public void enumerateFindsEveryKeyOrTheMatchingOnes() {
		assertEquals(2, mManager.enumerate(null).size());
		// A FindMode with no flags set matches everything, just like null.
		assertEquals(2, mManager.enumerate(new FindMode()).size());

		List<FindInfo> found = mManager.enumerate(new FindMode(0x1234, (byte) 1));
		assertEquals(1, found.size());
		assertEquals(Model.Code, found.get(0).getModel());
		// The Code key reports both the RTC and LoadableCode features.
		assertEquals(EnumSet.of(Feature.RTC, Feature.LoadableCode), found.get(0).getFeature());

		FindMode byModel = new FindMode();
		byModel.setField(ModelEnum.of(Model.JavaCard));
		assertEquals(0x5678, mManager.enumerate(byModel).get(0).mPublicCode);

		FindMode byFeature = new FindMode();
		byFeature.setField(FeatureEnum.of(Feature.LoadableCode));
		// Only the Code key has LoadableCode, so searching by that feature leaves one match.
		assertEquals(1, mManager.enumerate(byFeature).size());

		FindMode none = new FindMode(0x1234);
		none.setField(FindMode.FindField.FindById, 0x0A0B0C02);
		// 0x0A0B0C02 is the id of the 0x5678 key, so combining it with public code 0x1234 matches
		// no key. This shows that criteria are combined with AND.
		assertTrue(mManager.enumerate(none).isEmpty());
	}

	@Test
	public void openTakesTheReadCodeAndRefusesAWrongOne() {
		FindMode mode = new FindMode();
		mode.setField(ModelEnum.of(Model.JavaCard));
		assertEquals(0x5678, mManager.open(mode, 0x3333).getFindInfo().mPublicCode);
		assertEquals(0x5678, mManager.open(mode, 0x3333, 0x4444).getFindInfo().mPublicCode);
		assertEquals(0x1234, mManager.open(0x1234, 0x1111).getFindInfo().mPublicCode);
		// With public code 0 the key is picked by its read code.
		assertEquals(0x5678, mManager.open(0, 0x3333, 0).getFindInfo().mPublicCode);

		// The read code of one key does not open another key, and the SDK reports the mismatch as
		// not found.
		assertDongleError(DongleException.Error.DONGLE_NOT_FOUND, () -> mManager.open(0x1234, 0x3333));
		// An unknown public code is refused in the same way even when the read and write codes
		// exist.
		assertDongleError(DongleException.Error.DONGLE_NOT_FOUND, () -> mManager.open(0x9999, 0x1111, 0x2222));
	}

	@Test
	public void getDongleInfoReadsTheVersions() {
		DongleInfo info = mManager.open(0x1234, 0x1111).getDongleInfo();
		assertEquals(0x0105, info.mFirmwareVersion);
		// The version is a 64-bit long, and its upper half (0x00000002) must survive.
		assertEquals(0x0000000200030004L, info.mMcuVersion);
	}

	@Test
	public void codeLoadAndCodeRunNeedWriteAccessAndALoadedAlgorithm() {
		// Passing the write code gives the access that codeLoad needs.
		Dongle writer = mManager.open(0x1234, 0x1111, 0x2222);
		writer.codeLoad((short) 7, new byte[] { 0x10, 0x20 });
		byte[] outBuf = new byte[3];
		// outBuf[i] = in[i % 3] ^ image[i % 2] ^ 0x05; the return code is their sum.
		int codeRet = writer.codeRun((short) 7, 0x105, new byte[] { 1, 2, 3 }, outBuf);
		// With image {0x10, 0x20} and 0x05, the trace is 1^0x10^0x05 = 0x14, 2^0x20^0x05 = 0x27
		// and 3^0x10^0x05 = 0x16. The sum is 0x51.
		assertArrayEquals(new byte[] { 0x14, 0x27, 0x16 }, outBuf);
		assertEquals(0x14 + 0x27 + 0x16, codeRet);

		Dongle reader = mManager.open(0x1234, 0x1111);
		// A read-only handle can run the algorithm the writer loaded, with the same result.
		assertEquals(codeRet, reader.codeRun((short) 7, 0x105, new byte[] { 1, 2, 3 }, new byte[3]));
		assertDongleError(DongleException.Error.ACCESS_DENIED, () -> reader.codeLoad((short) 8, new byte[] { 1 }));
		// Algorithm 8 was never stored because its load was refused, so running it fails.
		assertDongleError(DongleException.Error.ALGORITHM_NOT_FOUND, () -> reader.codeRun((short) 8, 0, null, null));
	}

	@Test
	public void updateVendorInfoIsSeenByGetFindInfoAndEnumerate() {
		VendorInfo vendorInfo = new VendorInfo();
		vendorInfo.mProgramNumber = 9;
		vendorInfo.mProgramVersion = 8;
		vendorInfo.mMask = (short) 0xBEEF;
		vendorInfo.mSerialNumber = 777;

		// Opened without the write code, the handle refuses updateVendorInfo.
		assertDongleError(DongleException.Error.ACCESS_DENIED, () -> mManager.open(0x5678, 0x3333).updateVendorInfo(vendorInfo));
		mManager.open(0x5678, 0x3333, 0x4444).updateVendorInfo(vendorInfo);

		// A new read-only handle sees the written values, so the update is stored on the key and
		// not in the handle.
		FindInfo findInfo = mManager.open(0x5678, 0x3333).getFindInfo();
		assertEquals(777, findInfo.mSerialNumber);
		assertEquals((short) 0xBEEF, findInfo.mMask);
		// The search uses the new program number 9, and must match the updated key.
		FindMode mode = new FindMode(0x5678, (byte) 9);
		mode.setField(FindMode.FindField.FindBySerial, 777);
		mode.setField(FindMode.FindField.FindByVersion, 8);
		assertEquals(1, mManager.enumerate(mode).size());
	}

	@Test
	public void aClosedDongleRefusesEveryCall() {
		Dongle dongle = mManager.open(0x1234, 0x1111);
		dongle.close();
		// After close, every call reports DONGLE_OBJECT_WAS_CLOSED, not a native status.
		assertDongleError(DongleException.Error.DONGLE_OBJECT_WAS_CLOSED, dongle::getDongleInfo);
		assertDongleError(DongleException.Error.DONGLE_OBJECT_WAS_CLOSED, dongle::getFindInfo);
		// A second close is not checked by the SDK.
		dongle.close();
	}
}
