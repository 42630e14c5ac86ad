package ru.landedor.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper that carries a byte array across the service binder.
 */
public final class ByteBuffer implements Parcelable {
	private byte[] mBuffer;
	
	private ByteBuffer(Parcel in)
	{
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		mBuffer = in.createByteArray();	
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeByteArray(mBuffer);
	}
	
	public static final Parcelable.Creator<ByteBuffer> CREATOR = new Parcelable.Creator<ByteBuffer>() {
		public ByteBuffer createFromParcel(Parcel in) {
			 return new ByteBuffer(in);
		}
		
		public ByteBuffer[] newArray(int size) {
		    return new ByteBuffer[size];
		}
	};
	
	/**
	 * Инициализация ByteBuffer
	 */
	public ByteBuffer()
	{
		mBuffer = new byte[0];
	}
	
	/**
	 * Инициализация ByteBuffer входным массивом
	 * @param buffer - входной массив
	 */
	public ByteBuffer(byte[] buffer)
	{
		// A null input becomes an empty array, so this constructor never leaves the buffer null.
		mBuffer = (buffer != null) ? buffer : new byte[0];
	}
	
	/**
	 * Получение массива байт, соответствующего текущему состоянию объекта ByteBuffer
	 * @return - массив байт
	 */
	public byte[] asArray()
	{
		// Returns the held array itself, not a copy, so writes through it change this object.
		return mBuffer;
	}

	/**
	 * Установка значения объекта ByteBuffer в соответствии с входным массивом байт
	 * @param array - входной массив байт
	 */
	public void setArray(byte[] array)
	{
		mBuffer = array;
	}
	
	/**
	 * Преобразование байта в Java-тип int. Гарантируется, что результат будет в диапазоне [0..255]
	 * @param value - значение типа byte, которое необходимо преобразовать в int
	 * @return - входное значение, преобразованное к типу int
	 */
	public static int byteToInt(byte value)
	{
		// Masking keeps only the low eight bits, so the byte -1 (0xFF) gives 255, not -1.
		return value & 0x000000FF;
	}
}
