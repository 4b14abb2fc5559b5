package nl.prirotor.android.ooh.impl;

/**
 * Separate from OOH_PLAY_ICON_STATUS. SUBSCRIPTION_BAR has no counterpart there.
 */
public enum PlayableIconEnum {
    
    /** Show no icon on screen blank */
    NO_ICON,
    
    /** Show icon which indicates user CAN watch the program */
    PLAY_ICON,
    
    /** Show icon which indicates user CAN NOT watch the program */
    NON_PLAY_ICON,
    
    /** Show icon which indicates there is conditional bar, so the last program is playable but the program running now is not */
    SUBSCRIPTION_BAR;
    

}
