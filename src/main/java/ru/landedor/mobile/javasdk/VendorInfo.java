package ru.landedor.mobile.javasdk;

/**
 * The VendorInfo class describes 
 * structure entered by the vendor programm and serial numbers.
 * Данные производителя.
 */
public class VendorInfo {
	
	/**
	 * These are the fields FindInfo copies in setVendorInfo and getVendorInfo. byte and short are
	 * signed.
	 */
	private static final long serialVersionUID = 1L;	

	/**
	 * Program number.
	 */
	public byte mProgramNumber;
	
	/**
	 * Program version.
	 */
	public byte mProgramVersion;
	
	/**
	 * Mask.
	 */
	public short mMask;
	
	/**
	 * Serial number.
	 */
	public short mSerialNumber;
	
}
