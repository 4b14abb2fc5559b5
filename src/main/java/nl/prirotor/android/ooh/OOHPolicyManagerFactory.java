/*
 * Returns one shared policy manager, creating it on first call. Creation also registers it with
 * the network state manager singleton.
 */
package nl.prirotor.android.ooh;

import nl.prirotor.android.ooh.impl.OOHPolicyManagerImpl;

public class OOHPolicyManagerFactory {

    private static OOHPolicyManager instance;
    
    public static OOHPolicyManager getInstance(){
        if (instance == null) {
            instance = new OOHPolicyManagerImpl();
        }
        return instance;
    }
    
}
