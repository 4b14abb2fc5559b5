/*
 * Each static method hands its tag, message and any throwable to the android.util.Log method of
 * the same name and returns that call's result unchanged, so callers keep the platform's log
 * levels and return values.
 */
package nl.prirotor.android.log;

/**
 * The app's log: android.util.Log's statics, taking a null message as an empty one.
 */
public final class Log {

    /**
     * Only static methods exist, so no instance is ever made.
     */
    private Log() {
    }

    private static String text(String msg) {
        return msg == null ? "" : msg;
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, text(msg));
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, text(msg));
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, text(msg));
    }

    public static int w(String tag, String msg, Throwable tr) {
        return android.util.Log.w(tag, text(msg), tr);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, text(msg));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, text(msg), tr);
    }

    public static int wtf(String tag, String msg) {
        return android.util.Log.wtf(tag, text(msg));
    }
}
