package com.drataza.downloader;

import android.util.Log;

/**
 * Loads the native library of the downloader. A failed load is reported by returning false; the
 * caller then skips its native initialization.
 */
final class NativeLoader {

    private static final String LIBRARY = "drataza_downloader";

    private NativeLoader() {
    }

    static boolean load() {
        try {
            System.loadLibrary(LIBRARY);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("NativeLoader", "load - cannot load " + LIBRARY + ": " + e.getMessage());
            return false;
        }
    }
}
