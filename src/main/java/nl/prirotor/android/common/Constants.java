package nl.prirotor.android.common;

public final class Constants {

    /**
     * False, as the released app runs: the database comes from the bundled copy and the real
     * servers are called.
     */
    public static final boolean TEST = false;

    /** Preference key telling that this version has started before. */
    public static final String NEW_VERSION = "new_version";

    /** Key of the URL extra and fragment argument. */
    public static final String URL = "url";

    private Constants() {
    }
}
