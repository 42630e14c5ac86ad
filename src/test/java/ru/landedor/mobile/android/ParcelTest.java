/*
 * Parcel round trips for the types that carry SDK data over the service binder. roundTrip writes a
 * value, appends a marker int, rewinds and reads the value back with its CREATOR. Reading the
 * marker right after proves that the creator consumed exactly the bytes writeToParcel produced, no
 * more and no fewer. The sample values use negative numbers and shorts with the high bit set, so
 * any widening, narrowing or sign loss in a parcel shows up as a mismatch.
 */
package ru.landedor.mobile.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.landedor.mobile.javasdk.DongleInfo;
import ru.landedor.mobile.javasdk.FindInfo;
import ru.landedor.mobile.javasdk.FindMode;
import ru.landedor.mobile.javasdk.Model;
import ru.landedor.mobile.javasdk.ModelEnum;
import ru.landedor.mobile.javasdk.VendorInfo;

/**
 * Each parcel reads back what it wrote, and exactly that much.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
	private static final int MARKER = 0x7E57;

	/**
	 * The marker sits right after the value, so if the creator reads too few or too many bytes,
	 * the next readInt returns some other number and the assertion fails.
	 */
	private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		parcel.writeInt(MARKER);
		// Writing leaves the position at the end, so without this rewind the creator would read
		// past the data.
		parcel.setDataPosition(0);
		T copy = creator.createFromParcel(parcel);
		assertEquals(MARKER, parcel.readInt());
		// The parcel goes back to Android's pool once the copy has been taken.
		parcel.recycle();
		return copy;
	}

	/**
	 * The field values are chosen to stress widths: -5 fills every bit of the id, and (short)
	 * 0xF00F and 0x8440 are negative shorts. Any parcel that writes these fields with a narrower
	 * type, or reads them back with a different sign, fails assertFindInfo.
	 */
	private static FindInfo findInfo() {
		FindInfo info = new FindInfo();
		info.mPublicCode = 0x1234;
		info.mDongleId = -5;
		info.mFeature = (short) 0x8440;
		info.mModel = 0x0400;
		info.mProgramNumber = -1;
		info.mProgramVersion = 7;
		info.mMask = (short) 0xF00F;
		info.mSerialNumber = -2;
		return info;
	}

	private static void assertFindInfo(FindInfo info) {
		assertEquals(0x1234, info.mPublicCode);
		assertEquals(-5, info.mDongleId);
		assertEquals((short) 0x8440, info.mFeature);
		assertEquals(0x0400, info.mModel);
		assertEquals(-1, info.mProgramNumber);
		assertEquals(7, info.mProgramVersion);
		assertEquals((short) 0xF00F, info.mMask);
		assertEquals(-2, info.mSerialNumber);
	}

	@Test
	public void byteBufferAndRemoteResult() {
		assertArrayEquals(new byte[] { 1, -1 }, roundTrip(new ByteBuffer(new byte[] { 1, -1 }), ByteBuffer.CREATOR).asArray());
		RemoteResult result = roundTrip(new RemoteResult(3, 2), RemoteResult.CREATOR);
		assertEquals(3, result.getResult());
		assertEquals(2, result.getNativeResult());
	}

	@Test
	public void dongleInfoParcel() {
		DongleInfo info = new DongleInfo();
		info.mFirmwareVersion = 0x0105;
		// 0x123456789A needs 37 bits, so writing this field as an int would lose its top byte.
		info.mMcuVersion = 0x123456789AL;
		DongleInfo copy = roundTrip(new DongleInfoParcel(info), DongleInfoParcel.CREATOR).mDongleInfo;
		assertEquals(0x0105, copy.mFirmwareVersion);
		assertEquals(0x123456789AL, copy.mMcuVersion);
	}

	@Test
	public void findInfoAndVendorInfoParcels() {
		assertFindInfo(roundTrip(new FindInfoParcel(findInfo()), FindInfoParcel.CREATOR).mFindInfo);
		// getVendorInfo takes the program number, version, mask and serial from FindInfo. The
		// asserts below check that these four survive their own parcel.
		VendorInfo vendorInfo = roundTrip(new VendorInfoParcel(findInfo().getVendorInfo()), VendorInfoParcel.CREATOR).mVendorInfo;
		assertEquals((short) 0xF00F, vendorInfo.mMask);
		assertEquals(-2, vendorInfo.mSerialNumber);
		assertEquals(-1, vendorInfo.mProgramNumber);
		assertEquals(7, vendorInfo.mProgramVersion);
	}

	@Test
	public void findModeParcelKeepsFlagsAndCriteria() {
		// This constructor takes a public code and a program number. Only the program adds a flag,
		// so after the model is set the expected flags are FindByProgram and FindByModel.
		FindMode mode = new FindMode(0x1234, (byte) 3);
		mode.setField(ModelEnum.of(Model.Code));
		FindModeParcel parcel = new FindModeParcel(mode);
		FindMode copy = roundTrip(parcel, FindModeParcel.CREATOR).mFindMode;
		assertEquals(EnumSet.of(FindMode.FindField.FindByProgram, FindMode.FindField.FindByModel), copy.getFindFlags());
		// FindModeAccess is an inner class of a parcel instance, which is why it is created
		// through parcel.new. It exposes the criteria FindInfo that the FindMode keeps.
		FindInfo criteria = parcel.new FindModeAccess().getFindInfoField(copy);
		assertEquals(0x1234, criteria.mPublicCode);
		assertEquals(3, criteria.mProgramNumber);
		// Model.Code travels as 0x0100 in the criteria's model field.
		assertEquals(0x0100, criteria.mModel);
	}
}
