/*
 * Serializes a FindMode as an int of find flags followed by a FindInfo in FindInfoParcel's layout.
 * The nested FindModeAccess subclass is used to read and set FindMode's flag and find-info
 * members.
 */
package ru.landedor.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

import ru.landedor.mobile.javasdk.FindInfo;
import ru.landedor.mobile.javasdk.FindMode;

public final class FindModeParcel implements Parcelable {
	public FindMode mFindMode;
	
	protected FindModeParcel(Parcel in)
	{
		mFindMode = new FindMode();
		readFromParcel(in);
	}
	
	public FindModeParcel(FindMode findMode)
	{
		mFindMode = findMode;
	}
	
	public void readFromParcel(Parcel in) {
		int findFlags = in.readInt();
		FindInfoParcel findInfoParcel = new FindInfoParcel(in);
		// Replaces the FindMode made in the constructor with a new FindModeAccess holding the read
		// values, so the result is an instance of that subclass.
		mFindMode = (new FindModeAccess()).setFields(findFlags, 
													 findInfoParcel.mFindInfo);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Each helper call builds a throwaway FindModeAccess only to reach the inherited
		// accessors; the flags int must precede the FindInfo to match readFromParcel.
		out.writeInt((new FindModeAccess()).getFindFlagsField(mFindMode));
		FindInfoParcel findInfoParcel = new FindInfoParcel((new FindModeAccess()).getFindInfoField(mFindMode));
		findInfoParcel.writeToParcel(out, flags);
	}
	
	public static final Parcelable.Creator<FindModeParcel> CREATOR = new Parcelable.Creator<FindModeParcel>() {
		public FindModeParcel createFromParcel(Parcel in) {
			 return new FindModeParcel(in);
		}
		
		public FindModeParcel[] newArray(int size) {
		    return new FindModeParcel[size];
		}
	};
	
	@SuppressWarnings("unused")
	public final class FindModeAccess extends FindMode
	{
		public FindMode setFields(int findFlags, 
								  FindInfo findInfo)
		{
			mFindFlags = findFlags;
			mFindInfo = findInfo;
			return this;
		}
		
		public int getFindFlagsField(FindMode findMode)
		{
			return getFindFlagsMask(findMode);
		}
		
		public FindInfo getFindInfoField(FindMode findMode)
		{
			return getFindInfo(findMode);
		}
	}
}
