/*
 * Decides whether a channel may be played and which message and icon go with the answer. getPolicy
 * moves the work into a VoidAsyncTask. getPolicyAsync checks login first, then the TV-and-internet
 * subscription, then whether a customer package holds the channel, and only a subscribed channel
 * reaches the network check. That check combines channel and running-program flags and maps them
 * through doIpCheck against the network type cached in ipCheck, which network change notifications
 * refresh. Every decision reaches the caller through setPolicy, which builds it with policyFactory
 * in onPostExecute; a failed program lookup goes to callback.onError instead.
 */
package nl.prirotor.android.ooh.impl;

import android.content.Context;

import java.util.List;
import java.util.Map;

import nl.prirotor.android.asynctask.VoidAsyncTask;
import nl.prirotor.android.common.Constants;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.network.NetworkStateListener;
import nl.prirotor.android.network.PrirotorNetworkStateManagerFactory;
import nl.prirotor.android.ooh.OOHContext;
import nl.prirotor.android.ooh.OOHPolicyManager;
import nl.prirotor.android.ooh.OOH_PLAY_ICON_STATUS;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Package;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.utils.AppUtils;

public class OOHPolicyManagerImpl implements OOHPolicyManager, NetworkStateListener {
    
    /**
     * Cached network type. It stays null until getIpCheck or onNetworkStateChange first fills it,
     * and both of them write it.
     */
    private PrirotorIpType ipCheck;
    /**
     * Refreshed from AppUtils on each request unless Constants.TEST is true. In that case it keeps
     * its default false, or whatever value code with access to this protected field has set.
     */
    protected boolean hasInternetAndTV;
    protected PolicyFactory policyFactory = new PolicyFactory();
    protected Context context = PrirotorEPGApp.getAppContext();
    
    /**
     * Constructing this also creates the network state manager singleton if needed and adds this
     * object as a listener. From then on, network changes refresh ipCheck.
     */
    public OOHPolicyManagerImpl() {
       PrirotorNetworkStateManagerFactory.getInstance().registerListener(this);
    }
    
    @Override
    public void getPolicy(final OOHContext context , final Channel channel, final OOHCallback callback) {
            // Returns at once; the caller learns the outcome only through the callback.
            new VoidAsyncTask() {                
                @Override
                public Void doInBackground() {
                    getPolicyAsync(context, channel, callback);
                    return null;
                }
            }.execute();  
    }
    
    
    
    private void getPolicyAsync(final OOHContext context , final Channel channel, final OOHCallback callback) {
        
        if (!Constants.TEST) {
            hasInternetAndTV = AppUtils.isUserSubscribeForInternetAndTv();
        }
        
        // The order of checks matters. A logged-out user gets the login message even without a
        // subscription, and the package and network checks only run for logged-in TV-and-internet
        // customers.
        switch (isCustomerLoggedIn()){
        case LOGGED_IN:                        
            
            switch(userHasTVAndInternet()){
            case TV_INTERNET:
                
                switch (isChannelInSubscription(channel)){
                case CHANNEL_IN_SUBSCRIPTION:
                    //User has TV and internet and channel is in subscription             
                    boolean outOfHomeChannel = channel.isOutOfHome();
                    boolean inHomeChannel = channel.isInHome();
                    boolean inCountryChannel = channel.isInCountry();
                    boolean outOfHomeProgram = false;
                    boolean inHomeProgram = false;
                    boolean inCountryProgram = false;
                    Program currentProgram = channel.getCurrentProgram();
                    // When the channel already knows its running program, a policy is delivered
                    // right away from it. The lookup below still runs and delivers a second one,
                    // so the callback can receive setPolicy twice for one request.
                    if (currentProgram != null) {
                        // A program flag counts only if the channel flag is also set. Example:
                        // channel out-of-home true with program out-of-home false gives false.
                        outOfHomeProgram = outOfHomeChannel && currentProgram.isOutOfHome();
                        inHomeProgram = inHomeChannel && currentProgram.isInHome();
                        inCountryProgram = inCountryChannel && currentProgram.isInCountry();
                        
                        // Runs on the current task's thread and may wait about 3000 ms in
                        // getIpCheck when nothing usable is cached, before the lookup below
                        // starts.
                        doIpCheck(channel, getIpCheck(), outOfHomeProgram, inHomeProgram, inCountryProgram, callback);
                    }
                    
                    // Errors from this lookup go straight to callback.onError with no policy, even
                    // if an early policy has already been sent above.
                    PrirotorDataManagerFactory.getInstance().getCurrentRunningProgramHome(channel, new DataLoadListener() {
                        
                        @Override
                        public void onError(Exception e) {
                            callback.onError(e);                                                
                        }
                        
                        @Override
                        public void onDataLoad(final List<? extends PrirotorEntity> result) {  
                            
                            new VoidAsyncTask() {                            
                                @Override
                                public Void doInBackground() {
                                    
                                    boolean outOfHome = channel.isOutOfHome();
                                    boolean inHome = channel.isInHome();
                                    boolean inCountry = channel.isInCountry();
                                    
                                    // If the lookup returns null, an empty list, or a first
                                    // element that is not a Program, the channel flags alone
                                    // decide. Only the first element is ever used.
                                    if (result != null && result.size() > 0 && result.get(0) instanceof Program) {
                                        Program currentProgram = (Program) result.get(0);
                                        outOfHome = outOfHome && currentProgram.isOutOfHome();
                                        inHome = inHome && currentProgram.isInHome();
                                        inCountry = inCountry && currentProgram.isInCountry();    
                                    }
                                    // getIpCheck may block while it waits, so this stays inside
                                    // a background task.
                                    doIpCheck(channel, getIpCheck(), outOfHome, inHome, inCountry, callback);
                                    return null;
                                }
                            }.execute();                           
                        }
                    });
                    
                    break;
                // Refused without any network check, so this path never waits on getIpCheck.
                case CHANNEL_NOT_IN_SUBSCRIPTION:
                    //Channel not in subscription of user
                    setPolicy(channel,false, R.string.channel_not_in_subscription_title, R.string.channel_not_in_subscription_text,OOH_PLAY_ICON_STATUS.NOT_PLAYABLE_ICON, callback);
                    break;
                }                            
                
                break;
            case NOT_TV_INTERNET:
                //User has no internet or TV
                setPolicy(channel,false, R.string.customer_no_tv_internet_title, R.string.customer_no_tv_internet_text, OOH_PLAY_ICON_STATUS.NO_PLAY_ICON,callback);
                break;
            }
            
            break;
        case NOT_LOGGED_IN:
            //User is not logged in
            setPolicy(channel,false, R.string.user_not_logged_in_title, R.string.user_not_logged_in_text, OOH_PLAY_ICON_STATUS.NO_PLAY_ICON,callback);
            break;
        }
        
    }
    
    
    
    /**
     * Hotspot, mobile and out-of-home networks need the out-of-home flag. The Prirotor network needs
     * the in-home flag.
     */
    private void doIpCheck(Channel channel ,PrirotorIpType ipType, boolean isOutOfHome, boolean isInHome, boolean isInCountry, OOHCallback callback) { 
        
        // OUT_OF_COUNTRY refuses channels flagged in-country: inCountry true gives the
        // out-of-country message, while false allows play. Any type without a case falls to the
        // default refusal, including NO_CONNECTION and NOT_CONNECTED_TO_VALID_IP_NETWORK from
        // doIpCheck().
        switch (ipType) {
        case CONNECTED_TO_WIFI_HOTSPOT:
            if (isOutOfHome) {  
                setPolicy(channel,true, R.string.channel_playable_title, R.string.channel_playable_text, OOH_PLAY_ICON_STATUS.PLAY_ICON, callback);
            } else {
                setPolicy(channel,false, R.string.channel_not_ooh_title, R.string.channel_not_ooh_text, OOH_PLAY_ICON_STATUS.NOT_PLAYABLE_ICON, callback);
            }
            break;
        case OUT_OF_COUNTRY:
            if (isInCountry) {
                setPolicy(channel,false, R.string.ooh_outofcountry_title, R.string.ooh_outofcountry_text, OOH_PLAY_ICON_STATUS.NOT_PLAYABLE_ICON, callback);
            } else {
                setPolicy(channel,true, R.string.channel_playable_title, R.string.channel_playable_text, OOH_PLAY_ICON_STATUS.PLAY_ICON,callback);
            }
            break;
        case MOBILE_NETWORK:
        case OUT_OF_HOME:
            if (isOutOfHome) {
                setPolicy(channel,true, R.string.channel_playable_title, R.string.channel_playable_text, OOH_PLAY_ICON_STATUS.PLAY_ICON,callback);
            } else {
                setPolicy(channel,false, R.string.channel_not_ooh_title, R.string.channel_not_ooh_text, OOH_PLAY_ICON_STATUS.NOT_PLAYABLE_ICON,callback);
            }
            break;            
        case PRIROTOR_NETWORK:            
            if (isInHome) {
                setPolicy(channel,true, R.string.channel_playable_title, R.string.channel_playable_text, OOH_PLAY_ICON_STATUS.PLAY_ICON,callback);
            } else {
                setPolicy(channel,false, R.string.channel_not_inhome_title, R.string.channel_not_inhome_text, OOH_PLAY_ICON_STATUS.NOT_PLAYABLE_ICON, callback);
            }
            break;
        default:
            setPolicy(channel,false, R.string.channel_not_ooh_title, R.string.channel_not_ooh_text,OOH_PLAY_ICON_STATUS.NOT_PLAYABLE_ICON,callback);
            break;
        }
    }
    
    
    /**
     * A null callback silently drops the result. The empty doInBackground exists so that the
     * policy is built and delivered in onPostExecute, which is where the callback runs for every
     * decision.
     */
    private void setPolicy(final Channel channel, final boolean allowedToWatch, final int title, final int text, final OOH_PLAY_ICON_STATUS icon , final OOHCallback callback) {
        if (callback != null) {
            new VoidAsyncTask() {                            
                @Override
                public Void doInBackground() {                    
                    return null;
                }
                
                @Override
                public void onPostExecute(Void result) {
                    callback.setPolicy(policyFactory.getPolicy(channel,allowedToWatch, title, text, icon));
                }
            }.execute();                        
        }
    }
    
    /**
     * Reads the flag set in getPolicyAsync; no lookup happens here.
     */
    private USER_TV_INTERNET userHasTVAndInternet() {
        USER_TV_INTERNET tv_internet = USER_TV_INTERNET.NOT_TV_INTERNET;
        if (hasInternetAndTV) { //user has internet and tv
            tv_internet = USER_TV_INTERNET.TV_INTERNET;
        }
        return tv_internet;       
    }
    
    /**
     * The first call computes the value and takes at least 3000 ms. Later calls return the cached
     * value until a network change replaces it; a cached NO_CONNECTION is computed again.
     */
    protected PrirotorIpType getIpCheck() {
        // Because NO_CONNECTION never counts as cached, each request while offline pays the full
        // 3000 ms wait again.
        if (ipCheck == null || ipCheck == PrirotorIpType.NO_CONNECTION) {
            ipCheck = doIpCheck();
        }
        return ipCheck;
    }
    
    /**
     * Waits, asks the TraxisLoginApiFactory instance for a code map, and maps the code. -2 and 400
     * give NO_CONNECTION, -1 and 0 give NOT_CONNECTED_TO_VALID_IP_NETWORK, and 2 gives
     * CONNECTED_TO_WIFI_HOTSPOT. Any other code gives OUT_OF_HOME when "atHome" is present and 0,
     * else PRIROTOR_NETWORK. Example: {prirotorIpType=1, atHome=0} yields OUT_OF_HOME, and
     * {prirotorIpType=1} yields PRIROTOR_NETWORK. Only these five types come out of this method.
     */
    protected PrirotorIpType doIpCheck() {
        // Every branch below overwrites this, so the initial value itself is never returned.
        PrirotorIpType ipType = PrirotorIpType.NO_CONNECTION;
        	
		try {
			// The attempt waits 3 seconds. Interruption is not
			// stopped, so the check carries on.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
            
        Map<String, Integer> prirotorCheckResponse = TraxisLoginApiFactory
                .getInstance().isPrirotorIPAddress(true);
        // Unboxing requires the response to contain "prirotorIpType". A missing key throws
        // NullPointerException.
        int prirotorIpType = prirotorCheckResponse.get("prirotorIpType");
        if (prirotorIpType == -2) {
            ipType = PrirotorIpType.NO_CONNECTION;
        } else if (prirotorIpType == -1 || prirotorIpType == 0) {
            ipType = PrirotorIpType.NOT_CONNECTED_TO_VALID_IP_NETWORK;
        } else if (prirotorIpType == 2) {
            ipType = PrirotorIpType.CONNECTED_TO_WIFI_HOTSPOT;
        } else if (prirotorIpType ==  400) {
        	 ipType = PrirotorIpType.NO_CONNECTION;
    	} else if (prirotorCheckResponse.containsKey("atHome") && prirotorCheckResponse.get("atHome") == 0) {
            ipType = PrirotorIpType.OUT_OF_HOME;
        } else {
            ipType = PrirotorIpType.PRIROTOR_NETWORK; 
        }    
            
        
    
        return ipType;
    }
    
    /**
     * Scans the customer's packages and stops both loops at the first match. A null channel,
     * package list, package, id list or channel id leads to CHANNEL_NOT_IN_SUBSCRIPTION. Example:
     * packages with ids [3, 7] and [9] and channel id 9 match in the second package.
     */
    protected ChannelSubscription isChannelInSubscription(Channel channel) {
        ChannelSubscription subscription = ChannelSubscription.CHANNEL_NOT_IN_SUBSCRIPTION;
        
            if (channel != null) {
                
                List<Package> packages = PrirotorDataManagerFactory.getInstance().getCustomerPackages();
                if (packages != null) {
                    outerloop:
                        for (Package pakKage : packages) {
                            if (pakKage != null && pakKage.getChannelIds() != null) {
                                for (int id : pakKage.getChannelIds()) {
                                    // The null check comes first because the comparison unboxes
                                    // channel.getId().
                                    if (channel.getId() != null && id == channel.getId()) {
                                        subscription = ChannelSubscription.CHANNEL_IN_SUBSCRIPTION;
                                        break outerloop;
                                    }
                                }
                            }
                            
                            
                        }
                }
                
        }        
        return subscription;
    }
    
    /**
     * Turns AppUtils.isUserLoggedIn() into the enum used by the switch in getPolicyAsync.
     */
    protected CUSTOMER_LOGIN isCustomerLoggedIn() {
        CUSTOMER_LOGIN loggedIn = CUSTOMER_LOGIN.NOT_LOGGED_IN;
        if (AppUtils.isUserLoggedIn()) {
            loggedIn = CUSTOMER_LOGIN.LOGGED_IN;
        }
        return loggedIn;        
    }

    /**
     * Runs inside the network manager's background task while its listener list is locked, so the
     * check holds that lock while it waits.
     */
    @Override
    public void onNetworkStateChange() {
        // Stores the fresh result even when it is NO_CONNECTION, which getIpCheck then recomputes
        // on the next request.
        ipCheck = doIpCheck();                
    }
    
}
