package nl.prirotor.android.ooh;

import nl.prirotor.android.ooh.impl.OOHCallback;
import nl.prirotor.android.tv.model.Channel;

/**
 * Decides whether a channel may be played from the current network.
 */
public interface OOHPolicyManager {
    
    /**
     * Determines asynchronously whether the given channel may be watched and
     * passes the resulting policy to the callback.
     * 
     * @param context
     * @param channel
     * @param callback
     */
    void getPolicy(OOHContext context , Channel channel, OOHCallback callback);

}
