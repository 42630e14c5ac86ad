package ru.landedor.mobile.javasdk;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Key Selection Criteria
 * A subset of fields FindInfo
 */
public class FindMode {	
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Searching by:
	 * Способ поиска:
	 */
	public enum FindField {
		/**
		 * по номеру программы;
		 */
		FindByProgram	(0x00000001),
		/**
		 * по ID ключа;
		 */
		FindById		(0x00000002),
		/**
		 * по серийному номеру;
		 */
		FindBySerial	(0x00000004),
		/**
		 * по номеру версии;
		 */
		FindByVersion	(0x00000008),
		/**
		 * по маске;
		 */
		FindByMask		(0x00000010),
		/**
		 * по функционалу ключа;
		 */
		FindByFeature	(0x00000020),
		/**
		 * по модели ключа;
		 */
		FindByModel		(0x80000000);
		
		/**
		 * Bit in mFindFlags. FindByModel is the int sign bit, so the mask is negative whenever it
		 * is set.
		 */
		private final int mFlag;

		FindField(int flag) {
			mFlag = flag;
		}
		
		int getFlag() {
			return mFlag;
		}
		
	}
	
	/**
	 * Key Info.
	 */
	protected FindInfo mFindInfo;	
	
	/**
	 * Search criteria.
	 * Критерий поиска.
	 */
	protected int mFindFlags;
	
	/**
	 * Конструктор по умолчанию, без критериев поиска.
	 */
	public FindMode() {
		mFindInfo = new FindInfo();		
	}	
	
	/**
	 * Setting the find field public code
	 * Установка поискового поля publicCode
	 * @param publicCode - PublicCode
	 */
	public FindMode(int publicCode) {
		// Only the value is stored; there is no FindField flag for the public code.
		mFindInfo = new FindInfo();
		mFindInfo.mPublicCode = publicCode;
	}

	/**
	 * Setting the search fields of publicCode and programNumber
	 * Установка поисковых полей publicCode и programNumber
	 * @param publicCode - PublicCode
	 * @param programNumber - ProgramNumber
	 */
	public FindMode(int publicCode, byte programNumber) {
		mFindInfo = new FindInfo();
		mFindInfo.mPublicCode = publicCode;
		setField(FindField.FindByProgram, programNumber);
	}	
	
	/**
	 * Set the search flag and the value of search is FindByProgram and FindByVersion
	 * Установка поискового флага и значения поиска для FindByProgram и FindByVersion
	 * @param field - Search field
	 * @param fieldValue - Search field value
	 * @return true - Success, false - Error
	 */	
	public boolean setField(FindField field, byte fieldValue) {
		// Only program number and version are byte fields. Any other field returns false and
		// changes nothing.
		boolean ret = true;
		
		switch (field) {
		case FindByProgram:
			mFindInfo.mProgramNumber = fieldValue;
			mFindFlags |= FindField.FindByProgram.getFlag();
			break;
			
		case FindByVersion:
			mFindInfo.mProgramVersion = fieldValue;
			mFindFlags |= FindField.FindByVersion.getFlag();
			break;
			
		default:
			ret = false;
			break;
		}
		
		return ret;		
	}
	
	/**
	 * Setting flag search and fieldValue search values
	 * For FindByProgram, FindByVersion, FindBySerial, FindByMask and FindByFeature
	 * Установка флага поиска и значения поиска
	 * Для FindByProgram, FindByVersion, FindBySerial, FindByMask и FindByFeature
	 * @param field - Search field
	 * @param fieldValue - Search field value
	 * @return true - operation completed successfully, false - an error occurred
	 */
	public boolean setField(FindField field, short fieldValue) {
		boolean ret = true;
		
		switch (field) {
		case FindBySerial:
			mFindInfo.mSerialNumber = fieldValue;
			mFindFlags |= FindField.FindBySerial.getFlag();
			break;
			
		case FindByMask:
			mFindInfo.mMask = fieldValue;
			mFindFlags |= FindField.FindByMask.getFlag();
			break;
			
		case FindByProgram:
		case FindByVersion:
			// Accepts 0 to 255 only. A negative short has its high bits set after sign extension
			// and is refused.
			if ((fieldValue & 0xFF00) == 0) {
				ret = setField(field, (byte)fieldValue);				
			} else {
				ret = false;
			}
			
			break;
			
		case FindByFeature:			
			// Only 0, 0x0040, 0x0400 and 0x0440 pass. A value of 0 still sets the feature flag.
			if ((fieldValue & (~(Feature.LoadableCode.getFeature() | Feature.RTC.getFeature()))) == 0 ) {
				mFindInfo.mFeature = fieldValue;
				mFindFlags |= FindField.FindByFeature.getFlag();
			} else {
				ret = false;
			}
		
			break;
			
		default:
			ret = false;
			break;
		}
		
		return ret;		
	}
	
	/**
	 * Setting flag search and fieldValue search values
	 * For FindByProgram, FindByVersion, FindById, FindBySerial, FindByMask, FindByFeature and FindByModel
	 * Установка флага поиска и значения поиска
	 * Для FindByProgram, FindByVersion, FindById, FindBySerial, FindByMask, FindByFeature и FindByModel
	 * @param field - Search field
	 * @param fieldValue - Search field value
	 * @return true - operation completed successfully, false - an error occurred
	 */
	public boolean setField(FindField field, int fieldValue) {
		boolean ret = true;
		
		switch (field) {
		case FindById:
			mFindInfo.mDongleId = fieldValue;
			mFindFlags |= FindField.FindById.getFlag();
			break;			
			
		case FindByProgram:
		case FindByVersion:
			// Accepts 0 to 255 before narrowing. For example, 0x1FF is refused instead of silently
			// becoming 0xFF.
			if ((fieldValue & (~0xFF)) == 0) {
				ret = setField(field, (byte)fieldValue);				
			} else {
				ret = false;
			}
			
			break;
			
		case FindBySerial:
		case FindByMask:
			// Accepts 0 to 65535. Values from 0x8000 upward are stored as negative shorts, for
			// example 0xFFFF as -1.
			if ((fieldValue & (~0xFFFF)) == 0) {
				ret = setField(field, (short)fieldValue);				
			} else {
				ret = false;
			}
			
			break;
			
		case FindByFeature:
			// Only the range is checked here; the short overload then applies the feature bit
			// check.
			if ((fieldValue & (~0xFFFF)) == 0) {
				ret = setField(field, (short)fieldValue);				
			} else {
				ret = false;
			}
			
			break;
			
		case FindByModel:			
			// Only the Code and JavaCard bits, 0x0100 and 0x0400, may be set.
			if ((fieldValue & (~(Model.JavaCard.getModel() | Model.Code.getModel()))) == 0 ) {
				mFindInfo.mModel = fieldValue;
				mFindFlags |= FindField.FindByModel.getFlag();
			} else {
				ret = false;
			}
		
			break;
			
		default:
			ret = false;
			break;
		}
		
		return ret;		
	}
	
	/**
	 * Установка значений перечисления
	 * @param {@link FeatureEnum} findEnum - поисковые поля
	 */
	public void setField(FeatureEnum findEnum) {
		// ORs onto the current feature value without clearing it, so earlier bits stay set. A null
		// findEnum throws NullPointerException.
		for (Feature feature : findEnum.mEnum) {
			mFindInfo.mFeature |= feature.getFeature();
		}
		
		mFindFlags |= FindField.FindByFeature.getFlag();
	}	
	
	/**
	 * Установка значений перечисления
	 * @param {@link ModelEnum} findEnum - поисковые поля
	 */
	public void setField(ModelEnum findEnum) {
		// Also ORs onto the current model value. A mix of both models then no longer equals any
		// single Model in FindInfo.getModel.
		for (Model model : findEnum.mEnum) {
			mFindInfo.mModel |= model.getModel();
		}
		
		mFindFlags |= FindField.FindByModel.getFlag();
	}
	
	/**
	 * Очистка поискового критерия
	 * @param field - поисковый критерий из {@link FindField}
	 */
	public void removeField(FindField field) {
		// Clears only the flag; the stored value remains and is ORed onto by later enum setters.
		mFindFlags &= ~field.getFlag();
	}
	
	/**
	 * Получить список критериев поиска.
	 * @return критерии поиска
	 */
	public EnumSet<FindField> getFindFlags() {
		List<FindField> list = new ArrayList<FindField>();
		
		for (FindField field : FindField.values()) {
			if ((mFindFlags & field.getFlag()) != 0) {
				list.add(field);
			}
		}
		
		// EnumSet.copyOf throws on an empty collection, hence the noneOf branch.
		return list.isEmpty() ? 
				EnumSet.noneOf(FindField.class) : 
					EnumSet.copyOf(list);			
	}

	///////////////////////////////////////////////////////////////////////////
	// Дружественные методы		
	///////////////////////////////////////////////////////////////////////////

	protected int getFindFlagsMask(FindMode findMode) {	
		// Reads the argument's fields, not this object's.
		return findMode.mFindFlags;
	}
	
	protected FindInfo getFindInfo(FindMode findMode) {
		return findMode.mFindInfo;
	}

}
