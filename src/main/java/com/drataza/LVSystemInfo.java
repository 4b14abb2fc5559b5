/*
 * Plain holder of device, CPU, screen and codec details in public fields that default to 0 or
 * null, rendered by toString as one key=value line per field.
 */
package com.drataza;

public class LVSystemInfo {
	public int codecColorFormat = 0;
	public int androidVersion = 0;
	public int screenWidth = 0;
	public int screenHeight = 0;
	public int cpuCount = 0;
	public int cpuMaxFrequency = 0;
	public int cpuScore = 0;

	public String codecName = null;
	public String deviceModel = null;
	public String deviceManufacturer = null;
	public String deviceProduct = null;
	public String deviceBrand = null;
	public String deviceName = null;

	public String deviceBoard = null;
	public String osArch = null;	

	@Override public String toString() {
		// The colour format prints in hex, e.g. 21 as 0x15, and unset strings print as null.
		return new String(
				"codecColorFormat=0x" 		+ Integer.toHexString(codecColorFormat) + 
				"\ncodecName=" 				+ codecName + 
				"\nandroidVersion=" 			+ androidVersion + 
				"\nscreenWidth=" 			+ screenWidth + 
				"\nscreenHeight=" 			+ screenHeight + 
				"\ncpuCount=" 				+ cpuCount + 
				"\ncpuMaxFrequency=" 		+ cpuMaxFrequency + 
				"\ncpuScore=" 				+ cpuScore + 
				"\ndeviceModel=" 			+ deviceModel + 
				"\ndeviceManufacturer=" 		+ deviceManufacturer + 
				"\ndeviceProduct=" 			+ deviceProduct + 
				"\ndeviceBrand=" 			+ deviceBrand + 
				"\ndeviceName=" 				+ deviceName + 
				"\ndeviceBoard=" 			+ deviceBoard +
				"\nosArch="					+ osArch
				);
	}
}
