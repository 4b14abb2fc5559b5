package com.drataza.lvmediaplayer;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/***
 *  Class for reporting playback analytics
 */
public class LVPlaybackSessionReport {

    private Context context = null;
    private Map values = null;
    /**
     * The four sums hold values already divided by 1000, and each average is an integer
     * sum/samples.
     */
    private Integer bandwidthSamples = 0; // Temp variable to calculate AVERAGE_BANDWIDTH
    private Integer bandwidthSum = 0; // Temp variable to calculate AVERAGE_BANDWIDTH
    private Integer bitrateSamples = 0; // Temp variable to calculate AVERAGE_BITRATE
    private Integer bitrateSum = 0; // Temp variable to calculate AVERAGE_BITRATE
    private Integer sessionDuration = 0; // Accumulate duration (in seconds) of active session
    private Integer rebufferingTime = 0; // Accumulate duration (in seconds) of rebufferings
    private Integer rebufferingCount = 0;
    
    private Map info = null;
    
    private int lastBitrate = 0;
    
    // Additional variables used to decimate frequency of two processes
    private int bandwidthCountdown = 0;
    private int bitrateCountdown = 0;
    
    private Boolean sessionActive = false; // True if media transmission is ongoing, false otherwise
    private long sessionStartTime = 0L;
    
    private Boolean rebuffering = false; // True if we are rebuffering, false otherwise
    private long rebufferStartTime = 0L;
	
	/*
	 * Public constants
	 */
	/**Key that identifies the Cellular network type.**/
	public static final String NETWORK_TYPE_CELLULAR = "CELLULAR";
	/**Key that identifies the WiFi network type.**/
	public static final String NETWORK_TYPE_WIFI = "WIFI";
	/**Key that identifies the Mixed network type (Cellular and WiFi).**/
	public static final String NETWORK_TYPE_MIXED = "MIXED";
	/**Key that identifies a Live session.**/
	public static final String SESSION_TYPE_LIVE = "LIVE";
	/**Key that identifies an Event session.**/
	public static final String SESSION_TYPE_EVENT = "EVENT";
	/**Key that identifies a VOD session.**/
	public static final String SESSION_TYPE_VOD = "VOD";
	/**Key that identifies an offline playback session.**/
	public static final String NETWORK_TYPE_OFFLINE = "OFFLINE";
	/**Key that identifies unknown data.**/
	public static final String UNKNOWN_SVALUE = "Unknown";
	
	/*
	 * Value keys
	 */
	public static final String AVERAGE_BANDWIDTH = "average_bandwidth";
	public static final String AVERAGE_BITRATE = "average_bitrate";
	public static final String NB_ALTERNATE_SWITCH_UP = "nb_alternate_switch_up";
	public static final String NB_ALTERNATE_SWITCH_DN = "nb_alternate_switch_dn";
	public static final String CONTENT_DURATION = "content_duration";
	public static final String SESSION_TYPE = "session_type";
	public static final String SESSION_DURATION = "session_duration";
	public static final String NETWORK_TYPE = "network_type";
	public static final String REBUFFERING_COUNT = "rebuffering_count";
	public static final String AVERAGE_TIME_IN_REBUFFERING = "average_time_in_rebuffering";
	
	/**
	 * WiFi wins when both links are up. When neither is connected nothing is recorded and the
	 * previous type stays. The value goes through newValue so a change turns into MIXED.
	 */
	private void updateNetworkType() {
		
		ConnectivityManager cManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		if (wifiInfo!=null && wifiInfo.isAvailable() && wifiInfo.isConnected())
		{
			newValue(LVPlaybackSessionReport.NETWORK_TYPE, LVPlaybackSessionReport.NETWORK_TYPE_WIFI);
		}
		else
		{
			if (mobileInfo!=null && mobileInfo.isAvailable() && mobileInfo.isConnected())
			{
				newValue(LVPlaybackSessionReport.NETWORK_TYPE, LVPlaybackSessionReport.NETWORK_TYPE_CELLULAR);
			}
		}
	}
	
	/***
	 * Updates the session duration and the rebuffering time from the timers
	 */
	private void updateDurations() {
		// Update session duration
		synchronized (this) { // Same lock as startSession, pauseSession and the buffering events
			if (sessionActive) { // Check if session is ongoing
				int duration = (int)((System.currentTimeMillis()-sessionStartTime)/1000L); // In seconds
				// Set new session start point to allow several consecutive calls
				sessionStartTime += duration*1000L;
				sessionDuration += duration;
				values.put(SESSION_DURATION, sessionDuration);
			}

			// Update rebuffering variables
			if (rebuffering) { // Check if rebuffering is ongoing
				int rebufferSecs = (int)((System.currentTimeMillis()-rebufferStartTime)/1000L); // In seconds
				rebufferingTime += rebufferSecs;
				// Set new rebuffer start point to allow several consecutive calls
				rebufferStartTime += rebufferSecs*1000L;
				// rebufferingCount is set at start of buffering
				values.put(AVERAGE_TIME_IN_REBUFFERING, Integer.valueOf(rebufferingTime/rebufferingCount));
			}
		}
	}
	
	final Object getValue(String key) {
		// Refreshed first, so a running session or rebuffer is counted up to now.
		updateDurations();
		return values.get(key);
    }

	final Map getInfo()	{
		updateDurations();
		// Returns the live map, not a copy; later newValue calls show through it.
		return info;
    }

	void displayCurrentData() {
		updateDurations();

		// Build the display strings of the current data
		String s;
		s = "(public) NETWORK_TYPE = " + values.get(NETWORK_TYPE);
		s = "(public) AVERAGE_BANDWIDTH = " + values.get(AVERAGE_BANDWIDTH);
		s = "(public) AVERAGE_BITRATE = " + values.get(AVERAGE_BITRATE);
		s = "(public) SESSION_TYPE = " + values.get(SESSION_TYPE);
		s = "(public) SESSION_DURATION = " + values.get(SESSION_DURATION);
		s = "(public) CONTENT_DURATION = " + values.get(CONTENT_DURATION);
		s = "(public) NB_ALTERNATE_SWITCH_UP = " + values.get(NB_ALTERNATE_SWITCH_UP);
		s = "(public) NB_ALTERNATE_SWITCH_DN = " + values.get(NB_ALTERNATE_SWITCH_DN);
		s = "(public) REBUFFERING_COUNT = " + values.get(REBUFFERING_COUNT);
		s = "(public) AVERAGE_TIME_IN_REBUFFERING = " + values.get(AVERAGE_TIME_IN_REBUFFERING);
		s = "(int) TERMINATED_CODE = " + info.get("terminated_code");
		s = "(int) DECODER_TYPE = " + info.get("decoder_type");
		s = "(int) ANDROID_VERSION = " + info.get("android_version");
		s = "(int) CHIPSET = " + info.get("chipset");
		s = "(int) SCREEN_SIZE = " + info.get("screen_size");
		s = "(int) DEVICE_MODEL = " + info.get("device_model");
	}

	
	/**
	 * Return an object with this user session values.
	 */
	public final Map getValues(){
		updateDurations();
		// Same live map as stored here; callers see and share later updates.
		return values;
	}
	
	/**
	 * Returns true when the key is handled, false for any other key. Only the keys seeded in the
	 * constructor are read back from the maps.
	 */
	boolean newValue(String iname, Object ovalue) {

		if (iname.equals(LVPlaybackSessionReport.NETWORK_TYPE))
    	{
			String value = (String)values.get(LVPlaybackSessionReport.NETWORK_TYPE);
			
			// Once OFFLINE the type never changes. From Unknown or the same value the new value is
			// taken; any other value turns it into MIXED, which never reverts.
			if (!value.equalsIgnoreCase(LVPlaybackSessionReport.NETWORK_TYPE_OFFLINE))
			{
				if (value.equalsIgnoreCase(LVPlaybackSessionReport.UNKNOWN_SVALUE) || value.equalsIgnoreCase(LVPlaybackSessionReport.NETWORK_TYPE_OFFLINE) || value.equalsIgnoreCase((String)ovalue))
				{
					values.put(LVPlaybackSessionReport.NETWORK_TYPE, ovalue);
				}
				else
				{
					values.put(LVPlaybackSessionReport.NETWORK_TYPE, LVPlaybackSessionReport.NETWORK_TYPE_MIXED);
				}
			}
    	}
		else if (iname.equals(LVPlaybackSessionReport.CONTENT_DURATION))
    	{
			values.put(LVPlaybackSessionReport.CONTENT_DURATION, (Integer)ovalue);
    	}
    	else if (iname.equals("bandwidth"))
    	{
			// Only one bandwidth sample out of ten is processed
			if (bandwidthCountdown==0) {
				// Bandwidth
				bandwidthSamples++;
				// Example: samples of 2000000 and 4000000 give sum 6000 over 2 samples, average
				// 3000. The first call is processed because the countdown starts at 0.
				bandwidthSum += ((Integer)ovalue)/1000;
				Integer bandwidth = Integer.valueOf(bandwidthSum/bandwidthSamples);
				values.put(AVERAGE_BANDWIDTH, bandwidth);
				
				// Bitrate
				if (lastBitrate>0) {
					bitrateSamples++;
					bitrateSum += (lastBitrate)/1000;
					Integer bitrate = Integer.valueOf(bitrateSum/bitrateSamples);
					values.put(AVERAGE_BITRATE, bitrate);
				}
				
				// Set to 10 and then decremented below to 9, so calls 1, 11, 21 are processed.
				bandwidthCountdown = 10;
				
				// The network type is checked once every twelve processed samples
				if (bitrateCountdown==0) {
					updateNetworkType();
					// Decremented right after to 11, so processed samples 1, 13, 25 check the
					// network, that is one raw call in 120.
					bitrateCountdown = 12;
				}
				bitrateCountdown--;
			}
			bandwidthCountdown--;
		}
    	else if (iname.equals(LVPlaybackSessionReport.SESSION_TYPE))
    	{
    		// Check if set to EVENT
    		if (!values.get(iname).equals(LVPlaybackSessionReport.SESSION_TYPE_EVENT))
    		{
    			values.put(LVPlaybackSessionReport.SESSION_TYPE, (String)ovalue);
    		}
    		// Otherwise avoid

    	}
    	else if (iname.equals(LVPlaybackSessionReport.NB_ALTERNATE_SWITCH_UP))
    	{
			// ovalue is ignored; each call adds exactly one.
			Integer value = (Integer)values.get(iname);
			value++;
			values.put(iname, value);
    	}
    	else if (iname.equals(LVPlaybackSessionReport.NB_ALTERNATE_SWITCH_DN))
    	{
    		Integer value = (Integer)values.get(iname);
			value++;
			values.put(iname, value);
    	}
    	else if (iname.equals("new_buffering"))
    	{
			synchronized (this) {
				// A start while already rebuffering is ignored, so the count rises once per
				// episode.
				if (!rebuffering) {
					rebufferingCount++;
					rebuffering = true;
					rebufferStartTime = System.currentTimeMillis();
					
					values.put(LVPlaybackSessionReport.REBUFFERING_COUNT, rebufferingCount);
				}
			}
    	}
		else if (iname.equals("end_buffering"))
    	{
			synchronized (this) {
				// An end without a matching start is ignored.
				if (rebuffering) {
					rebuffering = false;
					rebufferingTime += (int)(System.currentTimeMillis()-rebufferStartTime)/1000;
					values.put(AVERAGE_TIME_IN_REBUFFERING, Integer.valueOf(rebufferingTime/rebufferingCount));
				}
			}
    	}
    	else if (iname.equals("new_alt_bitrate"))
    	{
    		int new_bitrate = ((Integer)ovalue).intValue();
    		// The first bitrate only sets the baseline; no switch is counted for it.
    		if (lastBitrate>0)
    		{
    			if (new_bitrate>lastBitrate)
    			{
    				newValue(LVPlaybackSessionReport.NB_ALTERNATE_SWITCH_UP, null);
    			}
        		else if (new_bitrate<lastBitrate)
        		{
        			newValue(LVPlaybackSessionReport.NB_ALTERNATE_SWITCH_DN, null);
        		}
    			// Same bitrate as previous: no switch counted
    		}
    		// Also feeds the average bitrate on the next processed bandwidth sample.
    		lastBitrate = new_bitrate;
    	}
		else if (iname.equals("decoder_type")) {
			info.put("decoder_type", (String)ovalue);
		}
		else if (iname.equals("terminated_code"))
    	{
			info.put("terminated_code", (String)ovalue);
    	}
    	else return false;
		
		return true;
	}

	LVPlaybackSessionReport(Context context) {
		this.context = context;

		// Every key is seeded so the Integer and String casts in readers never meet a missing
		// entry.
		values = new HashMap();
		values.put(NETWORK_TYPE, UNKNOWN_SVALUE);
		values.put(AVERAGE_BANDWIDTH, 0);
		values.put(AVERAGE_BITRATE, 0);
		values.put(NB_ALTERNATE_SWITCH_UP, 0);
		values.put(NB_ALTERNATE_SWITCH_DN, 0);
		values.put(SESSION_TYPE, UNKNOWN_SVALUE);
		values.put(SESSION_DURATION, 0);
		values.put(CONTENT_DURATION, 0);
		values.put(REBUFFERING_COUNT, 0);
		values.put(AVERAGE_TIME_IN_REBUFFERING, 0);
		
		info = new HashMap();
		info.put("decoder_type", UNKNOWN_SVALUE);
		// Empty means no termination error; the session report treats any non-empty code as an
		// error.
		info.put("terminated_code", "");
		info.put("android_version", Build.VERSION.RELEASE);
		info.put("chipset", Build.HARDWARE);
		info.put("device_model", Build.MODEL);
		
		WindowManager w = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = w.getDefaultDisplay();
		int width, height;
		// Display.getSize exists from API 13; older releases use getWidth and getHeight.
		if (Build.VERSION.SDK_INT>=13) {
			Point p = new Point();
			display.getSize(p);
			width = p.x;
			height = p.y;
		}
		else {
			width = display.getWidth();
			height = display.getHeight();
		}
		// Larger side first so orientation does not change the value: 720 by 1280 in portrait
		// gives "1280x720".
		info.put("screen_size", new String(Math.max(width,height)+"x"+Math.min(width,height)));
	}

	void pauseSession() {

		synchronized (this) {// Same lock as updateDurations and startSession
			if (sessionActive) { // Only close a session that is open
				// Update session duration
				int duration = (int)((System.currentTimeMillis()-this.sessionStartTime)/1000L); // In seconds
				sessionDuration += duration;
				values.put(SESSION_DURATION, sessionDuration);
				sessionActive = false;
			}
		}
	}

	/**
	 * Starts a playback session.
	 */
	void startSession() {
		
		// Start timer
		synchronized(this) { // Same lock as updateDurations and pauseSession
			if (!sessionActive) { // Do not open session again if not already closed
				// The network is checked here because the link may have changed between sessions.
				sessionActive = true;
				// Check status of connection for possible change before/after sending video content
				updateNetworkType();
				// Set new session start point to allow several consecutive calls
				sessionStartTime = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * Transforms this object to a String with the user playback session parameters.
	 * @return The String representing this data.
	 */
	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer("");
		sb.append("NETWORK_TYPE = " + values.get(LVPlaybackSessionReport.NETWORK_TYPE));
		sb.append(", AVERAGE_BANDWIDTH = " + values.get(LVPlaybackSessionReport.AVERAGE_BANDWIDTH));
		sb.append(", AVERAGE_BITRATE = " + values.get(LVPlaybackSessionReport.AVERAGE_BITRATE));
		sb.append(", SESSION_TYPE = " + values.get(LVPlaybackSessionReport.SESSION_TYPE));
		sb.append(", SESSION_DURATION = " + values.get(LVPlaybackSessionReport.SESSION_DURATION));
		sb.append(", CONTENT_DURATION = " + values.get(LVPlaybackSessionReport.CONTENT_DURATION));
		sb.append(", NB_ALTERNATE_SWITCH_UP = " + values.get(LVPlaybackSessionReport.NB_ALTERNATE_SWITCH_UP));
		sb.append(", NB_ALTERNATE_SWITCH_DN = " + values.get(LVPlaybackSessionReport.NB_ALTERNATE_SWITCH_DN));
		sb.append(", REBUFFERING_COUNT = " + values.get(LVPlaybackSessionReport.REBUFFERING_COUNT));
		sb.append(", AVERAGE_TIME_IN_REBUFFERING = " + values.get(LVPlaybackSessionReport.AVERAGE_TIME_IN_REBUFFERING));
		return sb.toString();
	}

	/**
	 * Like toString, plus the device and termination fields from info.
	 */
	String toStringWithInternalValues() {
		StringBuffer sb = new StringBuffer("");
		sb.append("NETWORK_TYPE = " + values.get(LVPlaybackSessionReport.NETWORK_TYPE));
		sb.append(", AVERAGE_BANDWIDTH = " + values.get(LVPlaybackSessionReport.AVERAGE_BANDWIDTH));
		sb.append(", AVERAGE_BITRATE = " + values.get(LVPlaybackSessionReport.AVERAGE_BITRATE));
		sb.append(", SESSION_TYPE = " + values.get(LVPlaybackSessionReport.SESSION_TYPE));
		sb.append(", SESSION_DURATION = " + values.get(LVPlaybackSessionReport.SESSION_DURATION));
		sb.append(", CONTENT_DURATION = " + values.get(LVPlaybackSessionReport.CONTENT_DURATION));
		sb.append(", NB_ALTERNATE_SWITCH_UP = " + values.get(LVPlaybackSessionReport.NB_ALTERNATE_SWITCH_UP));
		sb.append(", NB_ALTERNATE_SWITCH_DN = " + values.get(LVPlaybackSessionReport.NB_ALTERNATE_SWITCH_DN));
		sb.append(", REBUFFERING_COUNT = " + values.get(LVPlaybackSessionReport.REBUFFERING_COUNT));
		sb.append(", AVERAGE_TIME_IN_REBUFFERING = " + values.get(LVPlaybackSessionReport.AVERAGE_TIME_IN_REBUFFERING));
		sb.append(", int - TERMINATED_CODE = " + info.get("terminated_code"));
		sb.append(", int - DECODER_TYPE = " + info.get("decoder_type"));
		sb.append(", int - ANDROID_VERSION = " + info.get("android_version"));
		sb.append(", int - CHIPSET = " + info.get("chipset"));
		sb.append(", int - SCREEN_SIZE = " + info.get("screen_size"));
		sb.append(", int - DEVICE_MODEL = " + info.get("device_model"));
		return sb.toString();
	}
}
