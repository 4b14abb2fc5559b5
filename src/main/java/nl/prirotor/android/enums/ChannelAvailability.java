package nl.prirotor.android.enums;

/**
 * Enum that holds channel availability types.
 */
public enum ChannelAvailability {
	
	/**
	 * No codes are stored; reordering constants changes their ordinal() values.
	 */
	CHANNEL_AVAILABLE, 
	CHANNEL_NOT_IN_SUBSCRIPTION, 
	CHANNEL_NOT_ON_CONNECTIONTYPE, 
	CHANNEL_NOT_AVAILABLE_OOH,
	 CHANNEL_NOT_AVAILABLE_INHOME, 
	 CHANNEL_NOT_AVAILABLE_OUT_OF_COUNTRY;		
}
