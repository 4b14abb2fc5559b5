/*
 * Builds OOHPolicyImpl values. OOHPolicyManagerImpl keeps one in a protected field, so code with
 * access can substitute another factory.
 */
package nl.prirotor.android.ooh.impl;

import nl.prirotor.android.ooh.OOHPolicy;
import nl.prirotor.android.ooh.OOH_PLAY_ICON_STATUS;
import nl.prirotor.android.tv.model.Channel;

public class PolicyFactory {
    
    public PolicyFactory() {}
    
    public OOHPolicy getPolicy(Channel channel, boolean allowedToWatch, int title, int text, OOH_PLAY_ICON_STATUS status) {
        return new OOHPolicyImpl(channel,allowedToWatch,title, text, status);
    }

}
