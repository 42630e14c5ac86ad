/*
 * Serializes a FindInfo as four ints (public code, dongle id, feature, model) followed inline by
 * the vendor fields in VendorInfoParcel's layout, in the same parcel. FindModeParcel reads and
 * writes this same sequence after its flags.
 */
package ru.landedor.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

import ru.landedor.mobile.javasdk.FindInfo;

public final class FindInfoParcel implements Parcelable {
	public FindInfo mFindInfo;
	
	public FindInfoParcel() {
		mFindInfo = new FindInfo();
	}
	
	protected FindInfoParcel(Parcel in)
	{
		mFindInfo = new FindInfo();
		readFromParcel(in);
	}
	
	public FindInfoParcel(FindInfo findInfo)
	{
		mFindInfo = findInfo;
	}
	
	public void readFromParcel(Parcel in) {
		mFindInfo.mPublicCode = in.readInt();
		mFindInfo.mDongleId = in.readInt();
		// The feature travels as an int and is narrowed back to 16 bits; a short written by
		// writeInt is sign-extended, so for example -1 comes back as -1.
		mFindInfo.mFeature = (short) in.readInt();
		mFindInfo.mModel = in.readInt();
		// Continues reading the vendor fields from the current parcel position, so the four ints
		// above must come first.
		VendorInfoParcel vendorInfoParcel = new VendorInfoParcel(in);
		mFindInfo.setVendorInfo(vendorInfoParcel.mVendorInfo);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mFindInfo.mPublicCode);
		out.writeInt(mFindInfo.mDongleId);
		out.writeInt(mFindInfo.mFeature);
		out.writeInt(mFindInfo.mModel);
		VendorInfoParcel vendorInfoParcel = new VendorInfoParcel(mFindInfo.getVendorInfo());
		vendorInfoParcel.writeToParcel(out, flags);
	}
	
	public static final Parcelable.Creator<FindInfoParcel> CREATOR = new Parcelable.Creator<FindInfoParcel>() {
		public FindInfoParcel createFromParcel(Parcel in) {
			 return new FindInfoParcel(in);
		}
		
		public FindInfoParcel[] newArray(int size) {
		    return new FindInfoParcel[size];
		}
	};
}
