package com.drataza;

import android.util.Log;

/**
 * Loads the native library of the media metadata retriever. A failed load is reported by returning
 * false; the caller then skips its native initialization.
 */
public class LibraryLoader {

	private static final String LIBRARY = "drataza_lvmediametadataretriever";

	private LibraryLoader() {
	}

	public static boolean load() {
		try {
			System.loadLibrary(LIBRARY);
			return true;
		} catch (UnsatisfiedLinkError e) {
			Log.e("LibraryLoader", "load - cannot load " + LIBRARY + ": " + e.getMessage());
			return false;
		}
	}
}
