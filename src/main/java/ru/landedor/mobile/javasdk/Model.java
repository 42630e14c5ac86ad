package ru.landedor.mobile.javasdk;

/**
 * The Model enum describes
 * module featurs.
 * Описывает конкретную модель ключа.
 */
public enum Model {	
	
	/**
	 * Code model.
	 */
	Code		(0x00000100),
	
	/**
	 * JavaCard model.
	 */
	JavaCard	(0x00000400);
	
	private final int mModel;

	Model(int model) {
		mModel = model;
	}
	
	/**
	 * Bit value compared with FindInfo.mModel and used in the FindMode model check.
	 */
	int getModel() {
		return mModel;
	}
	
}
