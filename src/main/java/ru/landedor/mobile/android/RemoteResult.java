/*
 * Carries two status codes, a result and a native result, across Binder calls, and callers check
 * each one separately. The parcel layout is four ints, of which the last two are reserved.
 */
package ru.landedor.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

public final class RemoteResult implements Parcelable {
	private int mResult;
	private int mNativeResult;

	private RemoteResult(Parcel in)
	{
		readFromParcel(in);
	}
	
	public RemoteResult()
	{
		
	}
	
	public RemoteResult(int remoteResult)
	{
		mResult = remoteResult;
	}
	
	public RemoteResult(int remoteResult, int remoteNativeResult)
	{
		mResult = remoteResult;
		mNativeResult = remoteNativeResult;
	}
	
	public static RemoteResult success() {
		// Both codes keep Java's default of 0.
		return new RemoteResult();
	}
	
	public int getResult()
	{
		return mResult;
	}

	public int getNativeResult()
	{
		return mNativeResult;
	}
	
	public void setResult(int value)
	{
		mResult = value;
	}
	
	public void setNativeResult(int value)
	{
		mNativeResult = value;
	}
	
	/**
	 * Public so that an existing instance, such as the one codeRun or open creates and passes to
	 * the remote call, can be refilled in place.
	 */
	public void readFromParcel(Parcel in) {
		mResult = in.readInt();
		mNativeResult = in.readInt();
		// два зарезервированных поля
		in.readInt();
		in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mResult);
		out.writeInt(mNativeResult);
		// два зарезервированных поля
		out.writeInt(0);
		out.writeInt(0);
	}
	
	public static final Parcelable.Creator<RemoteResult> CREATOR = new Parcelable.Creator<RemoteResult>() {
		public RemoteResult createFromParcel(Parcel in) {
			 return new RemoteResult(in);
		}
		
		public RemoteResult[] newArray(int size) {
		    return new RemoteResult[size];
		}
	};
}
