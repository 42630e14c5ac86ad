/*
 * Carries a DongleInfo across a Binder call as a Parcelable, written as the firmware version (int)
 * then the MCU version (long); reading must take them in the same order.
 */
package ru.landedor.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

import ru.landedor.mobile.javasdk.DongleInfo;

public final class DongleInfoParcel implements Parcelable {
	public DongleInfo mDongleInfo;
	
	public DongleInfoParcel() {
		mDongleInfo = new DongleInfo();
	}
	
	private DongleInfoParcel(Parcel in)
	{
		// The DongleInfo must exist first because readFromParcel assigns into its fields instead
		// of creating one.
		mDongleInfo = new DongleInfo();
		readFromParcel(in);
	}
	
	/**
	 * Wraps the given object itself, so a later readFromParcel overwrites the caller's DongleInfo.
	 */
	public DongleInfoParcel(DongleInfo dongleInfo)
	{
		mDongleInfo = dongleInfo;
	}
	
	public void readFromParcel(Parcel in) {
		mDongleInfo.mFirmwareVersion = in.readInt();
		mDongleInfo.mMcuVersion = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mDongleInfo.mFirmwareVersion);
		out.writeLong(mDongleInfo.mMcuVersion);
	}
	
	public static final Parcelable.Creator<DongleInfoParcel> CREATOR = new Parcelable.Creator<DongleInfoParcel>() {
		public DongleInfoParcel createFromParcel(Parcel in) {
			 return new DongleInfoParcel(in);
		}
		
		public DongleInfoParcel[] newArray(int size) {
		    return new DongleInfoParcel[size];
		}
	};
}
