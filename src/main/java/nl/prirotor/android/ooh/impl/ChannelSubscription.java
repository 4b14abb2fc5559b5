/*
 * Whether any of the customer's packages lists the channel's id.
 */
package nl.prirotor.android.ooh.impl;

public enum ChannelSubscription {
    
    CHANNEL_IN_SUBSCRIPTION, CHANNEL_NOT_IN_SUBSCRIPTION
    
}
