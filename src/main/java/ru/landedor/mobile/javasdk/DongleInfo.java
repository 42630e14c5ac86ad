package ru.landedor.mobile.javasdk;

/**
 * The DongleInfo class describes 
 * structure returned by getDongleInfo.
 * Дополнительная информация о ключе.
 */
public class DongleInfo {
	
	/**
	 * Both public fields stay zero unless the native getDongleInfo call writes them.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * FirmwareVersion.
	 */
	public int mFirmwareVersion;
	
	/**
	 * McuVersion.
	 */
	public long mMcuVersion;	
}
