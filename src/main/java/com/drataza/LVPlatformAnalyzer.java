/*
 * Static probes of the device: a model check against two lists, a native NEON query, and readers
 * for the first CPU's maximum frequency and the number of present CPUs from sysfs. The native
 * library is loaded in the static initializer, before any of these methods can run, so the native
 * method is callable directly. Both sysfs readers return -1 when their file can't be opened or
 * read, or has no first line.
 */
package com.drataza;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

public class LVPlatformAnalyzer {
	/* Models matched exactly, then model name prefixes, identifying the HTC Sensation family */
	private final static String[] supportedModels = {"2710E", "X315", "Z710E" };
	private final static String[] htcModels = {"HTC Sensation" };

	static {
		System.loadLibrary("drataza_platformanalyzer");
	}
	
	/**
	 * Returns true unless the model equals one of the exact names, ignoring case, or starts with
	 * an HTC prefix compared in lower case; for example, a model "HTC Sensation XE" matches the
	 * prefix and gives false.
	 */
	public static boolean isNotHtcSensation() {
		boolean isSupported = false;
		String model = Build.MODEL;
		for (String supportedModel : supportedModels) {
			if (model.equalsIgnoreCase(supportedModel)) {
				isSupported = true;
				break;
			}
		}
		
		for (String htcModel : htcModels) {
			if (model.toLowerCase(Locale.US).startsWith(htcModel.toLowerCase(Locale.US))) {
				isSupported = true;
				break;
			}
		}
		
		return !isSupported;
	}
	
	public static native boolean isNeonCpu();
	
	public static int readMaxCpuFrequency(){
		int infop = -1;
		
		File fp = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		try {
	        BufferedReader  reader = new BufferedReader(new FileReader(fp));
	        String line = reader.readLine();
			if (line != null) {
				// The value is taken as written in the file, only trimmed; no unit conversion is
				// applied.
				infop = Integer.parseInt(line.trim());
			}	
			reader.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return infop;
	}
	
	public static int readCpuCount(){
		int cpuCount = -1;
		
		File fp = new File("/sys/devices/system/cpu/present");
		try {
	        BufferedReader  reader = new BufferedReader(new FileReader(fp));
	        String line = reader.readLine();
			if (line != null) {
				// Counts '-'-separated tokens of the first line: "0" gives 1, and a single range
				// such as "0-3" gives its size, 4. Returns -1 when the file can't be read or is empty.
				StringTokenizer st = new StringTokenizer(line.trim(), "-");	
				cpuCount = st.countTokens();
				if (cpuCount == 2 && line.indexOf(',') < 0) {
					cpuCount = 1 - Integer.parseInt(st.nextToken()) + Integer.parseInt(st.nextToken());
				}
			}	
			reader.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return cpuCount;
	}
}
