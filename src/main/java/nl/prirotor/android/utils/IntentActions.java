package nl.prirotor.android.utils;

/**
 * The class which stores the intent calls
 */
public interface IntentActions {
    // add intent filter for the TVGIDS action
    String TV_GIDS_ACTION = "nl.prirotor.android.tv.TVGIDS_ACTION";
}
