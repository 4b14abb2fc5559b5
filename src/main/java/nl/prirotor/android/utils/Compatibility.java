package nl.prirotor.android.utils;

import android.os.Build;

/**
 * Just a final class which contains utilities mainly focused on compatibility checking and reporting.
 *
 */
public final class Compatibility {

	/**
	 * Private constructor to disable initializing the final class.
	 */
	private Compatibility() {
		// can be empty because of the purpose of this class
	}

	/**
	 * Gets the current SDK level (API).
	 *
	 * @return integer containing the current SDK level.
	 */
	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Checks if current SDK is right equal or higher than the required.
	 *
	 * @param required the required SDK level (API)
	 *
	 * @return boolean value for easiness of usage
	 */
	public static boolean isCompatible(final int required) {
		// The check is inclusive, so isCompatible(11) is true on API 11 itself.
		return Build.VERSION.SDK_INT >= required;
	}

    /**
     * HONEYCOMB is API 11 and ICE_CREAM_SANDWICH is API 14.
     */
    public static boolean isHoneycombOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isIceCreamSandwichOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
