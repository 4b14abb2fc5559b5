/*
 * Lets objects subscribe to and unsubscribe from network change callbacks.
 */
package nl.prirotor.android.network;

public interface PrirotorNetworkStateManager {

    void registerListener(NetworkStateListener listener);

    void unRegisterListener(NetworkStateListener listener);
    
}
