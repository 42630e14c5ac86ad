import java.util.Arrays;
import java.util.List;

import ru.landedor.mobile.javasdk.Dongle;
import ru.landedor.mobile.javasdk.DongleInfo;
import ru.landedor.mobile.javasdk.DongleManager;
import ru.landedor.mobile.javasdk.FindInfo;
import ru.landedor.mobile.javasdk.VendorInfo;

/**
 * Example of the Java SDK: finds the keys, opens one with the codes given on the command line,
 * loads and runs an algorithm and changes the vendor info.
 * Пример работы с Java SDK.
 * Usage: Example publicCode readCode writeCode (hex, as 0x1234)
 */
public class Example {
	public static void main(String[] args) {
		int publicCode = Integer.decode(args[0]);
		int readCode = Integer.decode(args[1]);
		int writeCode = Integer.decode(args[2]);
		DongleManager manager = new DongleManager();

		List<FindInfo> found = manager.enumerate(null);
		System.out.println("keys found: " + found.size());
		for (FindInfo info : found) {
			System.out.printf("  public code 0x%X, id 0x%X, model %s, features %s%n",
					info.mPublicCode, info.mDongleId, info.getModel(), info.getFeature());
		}

		Dongle dongle = manager.open(publicCode, readCode, writeCode);
		DongleInfo dongleInfo = dongle.getDongleInfo();
		System.out.printf("firmware 0x%X, MCU 0x%X%n", dongleInfo.mFirmwareVersion, dongleInfo.mMcuVersion);
		FindInfo findInfo = dongle.getFindInfo();
		System.out.printf("program %d, version %d, serial %d, mask 0x%X%n", findInfo.mProgramNumber,
				findInfo.mProgramVersion, findInfo.mSerialNumber, findInfo.mMask);

		dongle.codeLoad((short) 1, new byte[] { 0x10, 0x20, 0x30 });
		byte[] outBuf = new byte[4];
		int codeRet = dongle.codeRun((short) 1, 0x05, new byte[] { 1, 2, 3, 4 }, outBuf);
		System.out.println("codeRun returned " + codeRet + ", outBuf " + Arrays.toString(outBuf));

		VendorInfo vendorInfo = findInfo.getVendorInfo();
		vendorInfo.mSerialNumber++;
		dongle.updateVendorInfo(vendorInfo);
		System.out.println("serial now " + dongle.getFindInfo().mSerialNumber);

		dongle.close();
		System.out.println("closed");
	}
}
