/*
 * Wraps an EnumSet of Feature values built by static factories taking one to five features;
 * FindMode.setField(FeatureEnum) ORs each feature's mask into the search's feature bits and turns
 * on feature filtering.
 */
package ru.landedor.mobile.javasdk;

import java.util.EnumSet;

/**
 * Class for enteresting of the enum.
 * Класс необходим для перечисления enum.
 */
public class FeatureEnum {
	
	/**
	 * Набор {@link Feature}.
	 */
	public EnumSet<Feature> mEnum;
	
	/**
	 * A null argument makes EnumSet.of throw NullPointerException, so no FeatureEnum is returned.
	 */
	public static FeatureEnum of(Feature e) {
		FeatureEnum findEnum = new FeatureEnum();
		findEnum.mEnum = EnumSet.of(e);
		
		return findEnum;		
	}
	
	public static FeatureEnum of(Feature e1, Feature e2) {
		FeatureEnum findEnum = new FeatureEnum();
		findEnum.mEnum = EnumSet.of(e1, e2);
		return findEnum;		
	}
	
	public static FeatureEnum of(Feature e1, Feature e2, Feature e3) {
		FeatureEnum findEnum = new FeatureEnum();
		findEnum.mEnum = EnumSet.of(e1, e2, e3);
		return findEnum;		
	}
	
	public static FeatureEnum of(Feature e1, Feature e2, Feature e3, Feature e4) {
		FeatureEnum findEnum = new FeatureEnum();
		findEnum.mEnum = EnumSet.of(e1, e2, e3, e4);
		return findEnum;		
	}
	
	public static FeatureEnum of(Feature e1, Feature e2, Feature e3, Feature e4, Feature e5) {
		FeatureEnum findEnum = new FeatureEnum();
		findEnum.mEnum = EnumSet.of(e1, e2, e3, e4, e5);
		return findEnum;		
	}

}
