/*
 * Serializes a VendorInfo as program number (byte), serial number (int), program version (byte)
 * and mask (int); FindInfoParcel writes and reads this same sequence inline.
 */
package ru.landedor.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

import ru.landedor.mobile.javasdk.VendorInfo;

public final class VendorInfoParcel implements Parcelable {
	public VendorInfo mVendorInfo;
	
	public VendorInfoParcel() {
		mVendorInfo = new VendorInfo();
	}
	
	protected VendorInfoParcel(Parcel in)
	{
		// Allocated first because readFromParcel assigns into the existing VendorInfo's fields.
		mVendorInfo = new VendorInfo();
		readFromParcel(in);
	}
	
	public VendorInfoParcel(VendorInfo vendorInfo)
	{
		mVendorInfo = vendorInfo;
	}
	
	public void readFromParcel(Parcel in) {
		mVendorInfo.mProgramNumber = in.readByte();
		// Serial number and mask are read as ints and narrowed to 16 bits, so a written value of
		// 70000 would come back as 4464.
		mVendorInfo.mSerialNumber = (short) in.readInt();
		mVendorInfo.mProgramVersion = in.readByte();
		mVendorInfo.mMask = (short) in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeByte(mVendorInfo.mProgramNumber);
		out.writeInt(mVendorInfo.mSerialNumber);
		out.writeByte(mVendorInfo.mProgramVersion);
		out.writeInt(mVendorInfo.mMask);
	}
	
	public static final Parcelable.Creator<VendorInfoParcel> CREATOR = new Parcelable.Creator<VendorInfoParcel>() {
		public VendorInfoParcel createFromParcel(Parcel in) {
			 return new VendorInfoParcel(in);
		}
		
		public VendorInfoParcel[] newArray(int size) {
		    return new VendorInfoParcel[size];
		}
	};
}
