/*
 * Identifies the calling screen; passed as the first argument to OOHPolicyManager.getPolicy.
 */
package nl.prirotor.android.ooh;

public enum OOHContext {
    
    DETAILS_EPG_GRID, EPG_GRID, TV_KIJKEN, DASHBOARD_THUMBS

}
