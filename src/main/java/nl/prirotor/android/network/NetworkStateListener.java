/*
 * No-argument callback on any network change; implementations query the new state themselves.
 */
package nl.prirotor.android.network;

public interface NetworkStateListener {

    void onNetworkStateChange();

}
