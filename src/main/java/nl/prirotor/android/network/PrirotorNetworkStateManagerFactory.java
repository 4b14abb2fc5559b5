/*
 * Returns one shared manager, creating it on first call. Creation subscribes to system telephony
 * and Wi-Fi events using the application context.
 */
package nl.prirotor.android.network;

import nl.prirotor.android.network.impl.PrirotorNetworkStateManagerImpl;

public class PrirotorNetworkStateManagerFactory {

    private static PrirotorNetworkStateManager instance;
    
    public static PrirotorNetworkStateManager getInstance(){
        if (instance == null) {
            instance = new PrirotorNetworkStateManagerImpl();
        }
        return instance;
    }
    
}
