package com.drataza;

import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * Loads the player's native library and tells which video output the platform uses. The library is
 * loaded at most once per process; a failed load is not retried, and every caller then gets false,
 * so the classes that bind native methods skip their native initialization.
 */
public class LVLibraryLoader {

	private static final String LOG_TAG = "LVLibraryLoader";

	/** Player engine, loaded through System.loadLibrary. */
	private static final String PLAYER_LIBRARY = "drataza_lvmediaplayer";

	/** Hardware codecs library, opened by the engine itself from the name given by getLibraryName. */
	private static final String HW_CODECS_LIBRARY = "drataza_hwcodecs";

	private static boolean loadAttempted = false;
	private static boolean loaded = false;

	private LVLibraryLoader() {
	}

	/**
	 * @return true when the player library is loaded, now or by an earlier call
	 */
	public static synchronized boolean loadLibraries() {
		if (!loadAttempted) {
			loadAttempted = true;
			try {
				System.loadLibrary(PLAYER_LIBRARY);
				loaded = true;
			} catch (UnsatisfiedLinkError e) {
				Log.e(LOG_TAG, "loadLibraries - cannot load " + PLAYER_LIBRARY + ": " + e.getMessage());
			}
		}
		return loaded;
	}

	/**
	 * Same as loadLibraries; used by the classes that need the library but not a player.
	 */
	public static boolean loadLibrary() {
		return loadLibraries();
	}

	/**
	 * Same as loadLibraries; used by the views.
	 */
	public static boolean d() {
		return loadLibraries();
	}

	/**
	 * The name without the "lib" prefix and ".so" suffix, as System.loadLibrary takes it.
	 */
	public static String getLibraryName() {
		return HW_CODECS_LIBRARY;
	}

	/**
	 * True on Amlogic hardware, where the video goes to the hardware direct display surface.
	 */
	public static boolean a() {
		return Build.HARDWARE != null && Build.HARDWARE.toLowerCase(Locale.US).contains("amlogic");
	}

	/**
	 * Same as isMediaCodecRenderingEnabled; used by the views.
	 */
	public static boolean b() {
		return isMediaCodecRenderingEnabled();
	}

	/**
	 * MediaCodec rendering into a TextureView needs API 16 and is not used on Amlogic hardware.
	 * Otherwise the OpenGL surface view is used.
	 */
	public static boolean isMediaCodecRenderingEnabled() {
		return !a() && Build.VERSION.SDK_INT >= 16;
	}
}
