/*
 * Works out whether a channel's program may be played, then turns that verdict into a message
 * resource and an icon kind. getPolicyForChannelProgram makes every decision. It checks network,
 * login, product, channel availability and subscription, in that order, and then the program's
 * flags for the current network type. getProgramDetailMsg and getProgramIcon each call it and map
 * its ProgramPlayableEnum through a switch, so a new verdict needs a case in both. The class holds
 * no state and reads everything from the cache and app-wide helpers.
 */
package nl.prirotor.android.ooh.impl;

import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;

public class ProgramPlayablePolicy {
	/**
	 * Returns -1 when the verdict has no case here, such as NO_INTERNET, CUSTOMER_NOT_LOGIN or any
	 * allowed verdict, so callers must check for -1 before resolving the resource. Both
	 * out-of-country refusals share one message.
	 */
	public static int getProgramDetailMsg(Channel channel, Program program) {
		int resourceId = -1;
		ProgramPlayableEnum programPlayableEnum = getPolicyForChannelProgram(channel, program);
		switch (programPlayableEnum) {
		case CUSTOEMR_CHANNEL_NOT_AVAILABLE_ON_IP:
			resourceId = R.string.customer_channel_and_program_not_allow_inhome;
			break;
		case CUSTOMER_LOGIN_NO_TV_INTERNET:
			resourceId = R.string.no_internet_product_error_message;
			break;
		case CUSTOMER_CHANNEL_NOT_IN_SUBSCRIPTION:
			resourceId = R.string.zender_niet_in_abonnement;
			break;
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_COUNTRY:
			resourceId = R.string.zender_niet_in_buitenland;
			break;
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
			resourceId = R.string.zender_niet_in_buitenland;
			break;
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
			resourceId = R.string.customer_channel_allow_program_not_allow;
			break;
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME:
			resourceId = R.string.customer_channel_and_program_not_allow;
			break;
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME:
			resourceId = R.string.customer_channel_and_program_not_allow_inhome;
			break;
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME:
			resourceId = R.string.customer_cahnnel_allow_program_not_allow_inhome;
			break;
		}
		return resourceId;
	}
	
	/**
	 * Sorts verdicts into four icon kinds, and the default gives any verdict not listed no icon.
	 */
	public static PlayableIconEnum getProgramIcon(Channel channel, Program program) {
		PlayableIconEnum pe;
		ProgramPlayableEnum ppe = getPolicyForChannelProgram(channel, program);
		switch (ppe) {
		case NO_INTERNET:
		case NO_PRIROTOR_NETWORK_FOUND:
		case CUSTOEMR_CHANNEL_NOT_AVAILABLE_ON_IP:
			pe = PlayableIconEnum.NO_ICON;
			break;
		case CUSTOMER_NOT_LOGIN:
		case CUSTOMER_LOGIN_NO_TV_INTERNET:
		case CUSTOMER_CHANNEL_NOT_IN_SUBSCRIPTION:
			pe = PlayableIconEnum.SUBSCRIPTION_BAR;
			break;
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_COUNTRY:
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME:
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME:
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME:
		case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_IN_HOME:
		case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
		case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
			pe = PlayableIconEnum.NON_PLAY_ICON;
			break;
		case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_IN_HOME:
		case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
		case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_HOME:
			pe = PlayableIconEnum.PLAY_ICON;
			break;
		default:
			pe = PlayableIconEnum.NO_ICON;
			break;				
		}
		return pe;
	}
	
	/**
	 * Each step returns or assigns exactly one verdict, so earlier checks win. For example, a
	 * logged-out user with no network gets NO_INTERNET, not CUSTOMER_NOT_LOGIN.
	 */
	public static ProgramPlayableEnum getPolicyForChannelProgram(Channel channel, Program program) {
		// use the currently running program of this channel when one is known
		Program tmprogram = AppUtils.getCurrentRunningProgram(PrirotorCacheFactory.getInstance()
				.getCurrentPrograms(channel.getId()));
		// The caller's program is used only when the cache has no running program for this
		// channel, so the flags checked below are usually those of what is on air now.
		if (tmprogram != null) {
			program = tmprogram;
		}
		ProgramPlayableEnum ppe;
		if (! PrirotorEPGApp.isNetworkAvailable()) {
			return ProgramPlayableEnum.NO_INTERNET;
		}
		// customer not logged in
		if (! AppUtils.isUserLoggedIn()) {
			ppe = ProgramPlayableEnum.CUSTOMER_NOT_LOGIN;
		} else if (! AppUtils.isUserSubscribeForInternetAndTv()) {
		// customer login without internet and tv product
			ppe = ProgramPlayableEnum.CUSTOMER_LOGIN_NO_TV_INTERNET;
		} else {
			// An exception thrown while reading the channel's live and allowed flags is printed
			// and ignored, and the checks go on to the subscription test.
			try {
				// channel that is not live and not allowed to watch
				if (channel != null && !channel.isLive() && !channel.isAllowedToWatch()) {
					return ProgramPlayableEnum.CUSTOEMR_CHANNEL_NOT_AVAILABLE_ON_IP;
				}
			} catch(Exception e) {
					e.printStackTrace();
			}			
			// check if customer has channel in his package sub
			if (! isChannelInSubscription(channel)) {
				ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_NOT_IN_SUBSCRIPTION;
			} else {
				// When the network type or the program is unknown, the verdict falls back to
				// allowed out of country, which maps to the play icon and no message.
				if (PrirotorEPGApp.getNetworkType() != null && program != null) {
					switch (PrirotorEPGApp.getNetworkType()) {
						case PRIROTOR_NETWORK:
							// On PRIROTOR_NETWORK only the program's in-home flag decides
							// playback. The channel's in-home flag just picks which refusal is
							// reported.
							if (program.getInHome() == 1) {
								ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_IN_HOME;
							} else {
								if (channel.isInHome()) {
									ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME;
								} else {
									ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME;
								}
							}
							break;
						case OUT_OF_COUNTRY:
							if (program.getInCountry() == 1) {
								ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY;
							} else {
								if (channel.isInCountry()) {
									ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY;
								} else {
									ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_COUNTRY;
								} 
							}
							break;
						default:
							// For any other network type, outOfHome 1 allows play. Otherwise
							// inHome 0 reports an in-home refusal and inHome 1 an out-of-home
							// refusal. For example, outOfHome 0 and inHome 1 with
							// channel.isOutOfHome() true gives
							// CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME,
							// shown with the non-play icon.
							if (program.getOutOfHome() == 1) {
								ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_HOME;
							} else if (program.getInHome() == 0){
								if (channel.isInHome()) {
									ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME;
								} else {
									ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME;
								} 
							} else {
								if (channel.isOutOfHome()) {
									ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME;
								} else {
									ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME;
								}
							}
							break;
					}
				} else {
					ppe = ProgramPlayableEnum.CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY;
				}
				
			}
		}
		return ppe;
	}
	
	/**
	 * Scans every package's channel ids in turn and returns true at the first id equal to the
	 * channel's. It returns false when the channel, the package list or the channel id is null, or
	 * when nothing matches. Null packages and null id lists are skipped.
	 */
	private static boolean isChannelInSubscription(Channel channel) {
		if (channel == null || AppUtils.getPackages() == null) {
			return false;
		}
		for (nl.prirotor.android.tv.model.Package pack: AppUtils.getPackages()) {
			if (pack == null || pack.getChannelIds() == null) {
				continue;
			}
			for (Integer r: pack.getChannelIds()) {
				if ((channel.getId() != null) && (r.intValue() == channel.getId().intValue())) {
					return true;
				}
			}
		}
		return false;
	}	
}
