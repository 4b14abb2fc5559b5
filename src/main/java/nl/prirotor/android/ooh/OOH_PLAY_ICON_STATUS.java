/*
 * NO_PLAY_ICON marks account refusals, NOT_PLAYABLE_ICON marks channel refusals, and PLAY_ICON
 * marks allowed play.
 */
package nl.prirotor.android.ooh;

public enum OOH_PLAY_ICON_STATUS {

    NO_PLAY_ICON, NOT_PLAYABLE_ICON, PLAY_ICON
    
}
