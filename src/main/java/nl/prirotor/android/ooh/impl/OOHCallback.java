/*
 * Receives a finished policy, or the error from a failed program lookup.
 */
package nl.prirotor.android.ooh.impl;

import nl.prirotor.android.ooh.OOHPolicy;

public interface OOHCallback {
    
    public void setPolicy(OOHPolicy policy);
    
    public void onError(Exception e);

}
