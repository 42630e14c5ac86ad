/*
 * Assigns each key feature a one-bit mask; FindInfo and FindMode use these to decode and check
 * feature bits.
 */
package ru.landedor.mobile.javasdk;

/**
 * Описывает feature ключа.
 */
public enum Feature {
	/**
	 * RTC
	 */
	RTC((short)0x0040),
	/**
	 * LoadableCode
	 */
	LoadableCode((short)0x0400);
	
	private final short mFeature;

	Feature(short feature) {
		mFeature = feature;
	}
	
	short getFeature() {
		return mFeature;
	}
	
}
