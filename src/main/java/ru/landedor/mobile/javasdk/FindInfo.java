/*
 * Carries one key's identity on top of the inherited vendor fields: public code, ID, feature bits
 * and model code. Native find and info calls receive it, and FindMode reuses it to hold search
 * values.
 */
package ru.landedor.mobile.javasdk;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The FindInfo class describes 
 * basic information of keys.
 */
public class FindInfo extends VendorInfo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * PublicCode.
	 */
	public int mPublicCode;
	
	/**
	 * DongleId.
	 */
	public int mDongleId;
	
	/**
	 * Description of features.
	 * Описание перечисления функционала ключа
	 */
	public short mFeature;	
	
	/**
	 * Конкретная модель модуля
	 */
	public int mModel;
	
	public void setVendorInfo(VendorInfo vendorInfo) {
		mMask = vendorInfo.mMask;
		mProgramNumber = vendorInfo.mProgramNumber;
		mProgramVersion = vendorInfo.mProgramVersion;
		mSerialNumber = vendorInfo.mSerialNumber;
	}
	
	public VendorInfo getVendorInfo() {
		VendorInfo vendorInfo = new VendorInfo();
		
		vendorInfo.mMask = mMask;
		vendorInfo.mProgramNumber = mProgramNumber;
		vendorInfo.mProgramVersion = mProgramVersion;
		vendorInfo.mSerialNumber = mSerialNumber;
		
		return vendorInfo;
	}
	
	/**
	 * Получить список features ключа.
	 * @return features ключа
	 */
	public EnumSet<Feature> getFeature() {		
		List<Feature> list = new ArrayList<Feature>();
		
		for (Feature feature : Feature.values()) {
			if ((mFeature & feature.getFeature()) != 0) {
				list.add(feature);
			}
		}
		
		// EnumSet.copyOf throws on an empty list, hence noneOf; bits outside the Feature masks are
		// dropped, so 0x0441 gives {RTC, LoadableCode}.
		return list.isEmpty() ? 
				EnumSet.noneOf(Feature.class) : 
					EnumSet.copyOf(list);			
	}
	
	public Model getModel() {
		Model ret = null;		
		
		for (Model model : Model.values()) {
			// Only an exact match counts, so a combined code like 0x0500, which FindMode can build
			// from two models, yields null.
			if (mModel == model.getModel()) {
				ret = model;
				break;				
			}
		}
		
		return ret;
	}
	
}
