/*
 * Wraps an EnumSet of Model values from one-to-five-argument factories;
 * FindMode.setField(ModelEnum) ORs their codes into the model field, so several models can be
 * requested in one search.
 */
package ru.landedor.mobile.javasdk;

import java.util.EnumSet;

public class ModelEnum {
	
	/**
	 * Набор {@link Model}.
	 */
	public EnumSet<Model> mEnum;
	
	public static ModelEnum of(Model e) {
		ModelEnum findEnum = new ModelEnum();
		findEnum.mEnum = EnumSet.of(e);
		
		return findEnum;		
	}
	
	/**
	 * EnumSet.of removes repeats; with only two Model constants, the three- to five-argument forms
	 * always contain duplicates.
	 */
	public static ModelEnum of(Model e1, Model e2) {
		ModelEnum findEnum = new ModelEnum();
		findEnum.mEnum = EnumSet.of(e1, e2);
		return findEnum;		
	}
	
	public static ModelEnum of(Model e1, Model e2, Model e3) {
		ModelEnum findEnum = new ModelEnum();
		findEnum.mEnum = EnumSet.of(e1, e2, e3);
		return findEnum;		
	}
	
	public static ModelEnum of(Model e1, Model e2, Model e3, Model e4) {
		ModelEnum findEnum = new ModelEnum();
		findEnum.mEnum = EnumSet.of(e1, e2, e3, e4);
		return findEnum;		
	}
	
	public static ModelEnum of(Model e1, Model e2, Model e3, Model e4, Model e5) {
		ModelEnum findEnum = new ModelEnum();
		findEnum.mEnum = EnumSet.of(e1, e2, e3, e4, e5);
		return findEnum;		
	}

}
