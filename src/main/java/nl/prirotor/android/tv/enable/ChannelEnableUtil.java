package nl.prirotor.android.tv.enable;

import nl.prirotor.android.enums.ChannelAvailability;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;

/**
 * Static helpers that map entitlement and network type to a ChannelAvailability, and a
 * ChannelAvailability to display texts.
 */
public class ChannelEnableUtil {

	/** Determine if a channel is entitled and set the correct {@link ChannelAvailability}.
	 * @param entitled true if the channel is entitled
	 * @return the correct {@link ChannelAvailability} value
	 */
	public static ChannelAvailability setChannelAvailability(boolean entitled) {
		// Stays null when the channel is not entitled and the network type is null or matches no
		// listed case, so callers can receive null.
		ChannelAvailability result = null;
	    if (entitled) {
	        result = ChannelAvailability.CHANNEL_AVAILABLE;
	    } else if (PrirotorEPGApp.getNetworkType() != null) {
	        // Switching on a null enum throws NullPointerException, hence the null check before
	        // it.
	        switch (PrirotorEPGApp.getNetworkType()) {
	        case NO_CONNECTION:
	            result = ChannelAvailability.CHANNEL_NOT_ON_CONNECTIONTYPE;
	            break;
	        case PRIROTOR_NETWORK:
	            result = ChannelAvailability.CHANNEL_NOT_AVAILABLE_INHOME;
	            break;
	        case OUT_OF_HOME:
	        case NOT_CONNECTED_TO_VALID_IP_NETWORK:
	        case CONNECTED_TO_WIFI_HOTSPOT:
	            result = ChannelAvailability.CHANNEL_NOT_AVAILABLE_OOH;
	            break;
	        case MOBILE_NETWORK:
	            result = ChannelAvailability.CHANNEL_NOT_ON_CONNECTIONTYPE;
	            break;
	        // Here OUT_OF_COUNTRY maps to CHANNEL_NOT_ON_CONNECTIONTYPE, unlike
	        // getChannelAvailability(Program, PrirotorIpType).
	        case OUT_OF_COUNTRY:
	            result = ChannelAvailability.CHANNEL_NOT_ON_CONNECTIONTYPE;
	            break;
	        default:
	        }
	    }
	    return result;
	}

	/**
	 * Determine if a channel is entitled and set the correct {@link ChannelAvailability}.
	 *
	 * @return the correct {@link ChannelAvailability} value
	 */
	public static ChannelAvailability getChannelAvailability(final Program currentProgram, final PrirotorIpType networkType) {
		final ChannelAvailability result;
		// A null program yields null. networkType must not be null, since the switch would throw.
		if (currentProgram == null) {
			result = null;
		} else {
			final boolean isEntitledToWatch = currentProgram.isInHome();
			final boolean isEntitledToWatchOutOfHome = currentProgram.isOutOfHome();
            // Note the negation: abroad, the channel counts as available when isInCountry() is
            // false.
            final boolean isEntitledToWatchOutOfCountry = !currentProgram.isInCountry();

			switch (networkType) {
			    case NO_CONNECTION:
			    case NOT_CONNECTED_TO_VALID_IP_NETWORK:
				    result = ChannelAvailability.CHANNEL_NOT_ON_CONNECTIONTYPE;
				    break;
			    case OUT_OF_HOME:
			    case CONNECTED_TO_WIFI_HOTSPOT:
			    case MOBILE_NETWORK:
				    result = isEntitledToWatchOutOfHome ? ChannelAvailability.CHANNEL_AVAILABLE : ChannelAvailability.CHANNEL_NOT_AVAILABLE_OOH;
				    break;
                case OUT_OF_COUNTRY:
                    result = isEntitledToWatchOutOfCountry ? ChannelAvailability.CHANNEL_AVAILABLE : ChannelAvailability.CHANNEL_NOT_AVAILABLE_OUT_OF_COUNTRY;
                    break;
			    // Covers PRIROTOR_NETWORK and any value not listed, using the in-home entitlement.
			    default:
				    result = isEntitledToWatch ? ChannelAvailability.CHANNEL_AVAILABLE : ChannelAvailability.CHANNEL_NOT_AVAILABLE_INHOME;
			}
		}
		return result;
	}

    /**
     * A channel without a current program gets a null availability.
     */
    public static void setChannelAvailability(final Channel channel, final PrirotorIpType ipType){
        channel.setChannelAvailability(getChannelAvailability(channel.getCurrentProgram(), ipType));
    }

    /**
     * Gets the correct texts to display based on the available
     *
     * @return {@link ChannelEnableText} instance with maybe filled Text and Title
     */
    public static ChannelEnableText getTexts(final ChannelAvailability result) {
        final ChannelEnableText channelNotAvailableText = new ChannelEnableText();

        // A null result throws here. CHANNEL_AVAILABLE returns an instance with neither text nor
        // title set.
        switch (result) {
            case CHANNEL_NOT_AVAILABLE_OOH:
                channelNotAvailableText.setText(R.string.ooh_not_ooh);
                channelNotAvailableText.setTitle(R.string.ooh_not_ooh_title);
                break;
            case CHANNEL_NOT_AVAILABLE_INHOME:
                channelNotAvailableText.setText(R.string.ooh_not_in_home);
                channelNotAvailableText.setTitle(R.string.ooh_not_in_home_title);
                break;
            case CHANNEL_NOT_AVAILABLE_OUT_OF_COUNTRY:
                channelNotAvailableText.setText(R.string.ooh_outofcountry_text);
                channelNotAvailableText.setTitle(R.string.ooh_outofcountry_title);
                break;
            case CHANNEL_NOT_IN_SUBSCRIPTION:
                channelNotAvailableText.setText(R.string.channel_not_in_subscription_text);
                channelNotAvailableText.setTitle(R.string.channel_not_in_subscription_title);
                break;
            // Shares the out-of-home strings with CHANNEL_NOT_AVAILABLE_OOH.
            case CHANNEL_NOT_ON_CONNECTIONTYPE:
                channelNotAvailableText.setText(R.string.ooh_not_ooh);
                channelNotAvailableText.setTitle(R.string.ooh_not_ooh_title);
                break;
            case CHANNEL_AVAILABLE:
            default:
                // Do nothing, we don't hava a text when the channel is available
        }

        return channelNotAvailableText;
    }
}
