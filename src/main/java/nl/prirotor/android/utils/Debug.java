package nl.prirotor.android.utils;

/**
 * Just a final class which also contains message should not be sent out / traceable and not a consumer product via Play Store.
 *
 *
 */
public final class Debug {

	/**
	 * Constants
	 */
	private static final String TAG = " *_PRIROTOR_* ";
	/**
	 * print ignores this flag. Callers still evaluate their arguments and build the varargs array
	 * on every call.
	 */
	private static final boolean DEBUG = false;

	/**
	 * Private constructor to disable initializing the final class.
	 */
	private Debug() {
		// can be empty because of the purpose of this class
	}

	/**
	 * Debug logging hook; logging is disabled (DEBUG = false), so this does nothing.
	 *
	 * @param messages can be anything
	 */
	public static void print(final Object... messages) {
	}
}
