/*
 * Tests how FindMode accepts search criteria. The byte, short and int overloads of setField each
 * check the field and the value's range. They return false on refusal and leave the flags
 * unchanged. The enum-set overloads OR bits into the feature or model field. removeField clears
 * only the flag, not the stored value. FindInfo's getFeature reads the known feature bits, and
 * getModel returns a model only for an exact match.
 */
package ru.landedor.mobile.javasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;

import org.junit.Test;

import ru.landedor.mobile.javasdk.FindMode.FindField;

/**
 * The search criteria rules that enumerate and open rest on.
 */
public class FindModeTest {

	@Test
	public void byteOverloadTakesOnlyProgramAndVersion() {
		FindMode mode = new FindMode();
		// The byte overload stores -1 unchanged as the program version.
		assertTrue(mode.setField(FindField.FindByVersion, (byte) -1));
		assertEquals(-1, mode.mFindInfo.mProgramVersion);
		// The byte overload accepts only FindByProgram and FindByVersion, so FindById is refused.
		assertFalse(mode.setField(FindField.FindById, (byte) 1));
		assertEquals(EnumSet.of(FindField.FindByVersion), mode.getFindFlags());
	}

	@Test
	public void shortOverloadChecksRangesAndFeatureBits() {
		FindMode mode = new FindMode();
		assertTrue(mode.setField(FindField.FindByProgram, (short) 255));
		// Program and version must fit 0..255, so both 256 and -1 are refused.
		assertFalse(mode.setField(FindField.FindByVersion, (short) 256));
		assertFalse(mode.setField(FindField.FindByVersion, (short) -1));
		assertTrue(mode.setField(FindField.FindByFeature, (short) 0x0440));
		// 0x0440 is RTC (0x0040) plus LoadableCode (0x0400). 0x0041 also sets 0x0001, which is not
		// a feature bit, so it is refused.
		assertFalse(mode.setField(FindField.FindByFeature, (short) 0x0041));
		assertTrue(mode.setField(FindField.FindByMask, (short) -1));
		// The short overload does not take FindByModel, even with Model.Code's value 0x0100.
		assertFalse(mode.setField(FindField.FindByModel, (short) 0x0100));
		assertEquals(EnumSet.of(FindField.FindByProgram, FindField.FindByFeature, FindField.FindByMask), mode.getFindFlags());
	}

	@Test
	public void intOverloadChecksRangesAndModelBits() {
		FindMode mode = new FindMode();
		// The id uses the full 32 bits, so 0xFFFFFFFF is accepted.
		assertTrue(mode.setField(FindField.FindById, 0xFFFFFFFF));
		assertFalse(mode.setField(FindField.FindByProgram, 0x1FF));
		// 0xFFFF fits 16 bits and is stored as the short -1.
		assertTrue(mode.setField(FindField.FindBySerial, 0xFFFF));
		assertEquals(-1, mode.mFindInfo.mSerialNumber);
		assertFalse(mode.setField(FindField.FindByMask, 0x10000));
		// A value above 16 bits is refused, and so is a lone 0x0001, which is no feature.
		assertFalse(mode.setField(FindField.FindByFeature, 0x10040));
		assertFalse(mode.setField(FindField.FindByFeature, 0x0001));
		assertTrue(mode.setField(FindField.FindByModel, 0x0500));
		// 0x0500 is Code (0x0100) with JavaCard (0x0400) and is accepted. 0x0200 is neither and is
		// refused.
		assertFalse(mode.setField(FindField.FindByModel, 0x0200));
		assertEquals(EnumSet.of(FindField.FindById, FindField.FindBySerial, FindField.FindByModel), mode.getFindFlags());
		// At least one of these three flags takes the int's top bit, so the packed mask is
		// negative.
		assertTrue(mode.getFindFlagsMask(mode) < 0);
	}

	@Test
	public void enumSettersAddBitsAndRemoveFieldClearsOnlyTheFlag() {
		FindMode mode = new FindMode();
		assertEquals(EnumSet.noneOf(FindField.class), mode.getFindFlags());
		mode.setField(FeatureEnum.of(Feature.RTC));
		// Naming LoadableCode twice sets the same bit once. ORed with RTC, the field becomes
		// 0x0440.
		mode.setField(FeatureEnum.of(Feature.LoadableCode, Feature.LoadableCode));
		mode.setField(ModelEnum.of(Model.Code));
		assertEquals(0x0440, mode.mFindInfo.mFeature);
		assertEquals(EnumSet.of(FindField.FindByFeature, FindField.FindByModel), mode.getFindFlags());

		mode.removeField(FindField.FindByModel);
		assertEquals(EnumSet.of(FindField.FindByFeature), mode.getFindFlags());
		// Only the FindByModel flag is cleared; the Code value 0x0100 stays in the field.
		assertEquals(0x0100, mode.mFindInfo.mModel);
		mode.setField(ModelEnum.of(Model.JavaCard));
		// The new model bit is ORed onto the old value: 0x0100 | 0x0400 = 0x0500.
		assertEquals(0x0500, mode.mFindInfo.mModel);
	}

	@Test
	public void findInfoReadsFeaturesAndTheExactModel() {
		FindInfo info = new FindInfo();
		assertEquals(EnumSet.noneOf(Feature.class), info.getFeature());
		// A zero model matches no model, so the result is null rather than a default.
		assertNull(info.getModel());
		info.mFeature = (short) 0x8040;
		info.mModel = 0x0400;
		// 0x8000 is not a feature bit and is ignored; 0x0040 is RTC.
		assertEquals(EnumSet.of(Feature.RTC), info.getFeature());
		assertEquals(Model.JavaCard, info.getModel());
		info.mModel = 0x0500;
		// 0x0500 combines two models, and since getModel needs an exact match, the result is null.
		assertNull(info.getModel());
	}
}
