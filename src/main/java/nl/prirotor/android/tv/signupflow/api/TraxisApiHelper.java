/*
 * Static parsers for Traxis JSON responses and a helper that reads an HTTP response body into
 * text. Each parser builds a JSONObject from the raw string and either returns model objects or
 * pushes results into shared app state: the app-wide max device count, the login shared
 * preferences, an analytics dimension, or the data manager's live channel lists. The device and
 * top-channel parsers skip bad entries one at a time. The three package and channel methods have
 * no per-item catch, so one malformed item aborts the whole call. An unparseable top-level string
 * always throws to the caller.
 */
package nl.prirotor.android.tv.signupflow.api;

import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.model.Device;
import nl.prirotor.android.tv.model.TopChannels;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper class to parse the JSON responses from the traxis servers
 */
public final class TraxisApiHelper {
	private static final String TAG = "TraxisApiHelper";

	/**
	 * Parses the Device List from the Json
	 * 
	 * @param json
	 * @return List<Device>
	 * @throws Exception
	 */
	public static List<Device> parseDeviceListJson(String json)
			throws Exception {
		// The list comes back empty rather than null when "deviceList" is absent or has no
		// entries.
		List<Device> deviceList = new ArrayList<Device>();
		JSONObject jo = new JSONObject(json);

		// "maxDevices" is optional; when it is absent, the previously stored max count is left
		// untouched.
		if (jo.has("maxDevices")) {
			PrirotorEPGApp.setMaxDeviceCount(jo.getInt("maxDevices"));
		}

		JSONArray array = AppUtils.getJSONArray(jo, "deviceList");
		if (array != null && array.length() > 0) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				// Each entry is parsed inside its own try, so one bad device is logged and dropped
				// while the rest are still returned.
				try {
					Device device = new Device();
					JSONObject jsonDevice = array.getJSONObject(i);
					// getBoolean and getString throw when "currentDevice", "lastSeen" or "id" is
					// missing, which drops the device; optString gives "" for a missing name
					// instead.
					device.setCurrentDevice(jsonDevice
							.getBoolean("currentDevice"));
					device.setName(jsonDevice.optString("friendlyName"));
					// "lastSeen" must match the pattern exactly, with a space between date and
					// time; a value such as one with a "T" separator throws ParseException and the
					// device is skipped.
					device.setLastSeenDate(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.US).parse(jsonDevice
							.getString("lastSeen")));
					device.setId(jsonDevice.getString("id"));
					deviceList.add(device);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}

		return deviceList;
	}

	/**
	 * Parses the Top Channels from the Json
	 * 
	 * @param json
	 * @return List<TopChannels>
	 * @throws Exception
	 */
	public static List<TopChannels> parseHotChannelListJson(String json)
			throws Exception {
		List<TopChannels> topChannels = new ArrayList<TopChannels>();
		JSONObject topChannelJson = new JSONObject(json);

		JSONArray array = AppUtils.getJSONArray(topChannelJson,
				"topChannelList");
		if (array != null && array.length() > 0) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				try {
					JSONObject obj = array.getJSONObject(i);
					TopChannels ch = new TopChannels();
					// Both "listIndex" and "lookId" are required; an entry missing either is
					// logged and left out.
					ch.setListIndex(obj.getInt("listIndex"));
					ch.setTraxisId(obj.getString("lookId"));
					topChannels.add(ch);
				} catch (Exception ex) {
					Log.e(TraxisApiHelper.class.getName(), ex.getMessage());
				}
			}

			// Sorting uses TopChannels' own compareTo and runs only when the array had entries.
			Collections.sort(topChannels);
		}

		return topChannels;
	}

	/**
	 * Updates the customer packages
	 * 
	 * @param json
	 */
	public static void updateCustomerPackages(String json) throws Exception {
		// Each flag defaults to false, and all four are written below, so a key missing from this
		// response overwrites a stored true with false.
		boolean hasInternet = false;
		boolean hasMyPrime = false;
		boolean hasTv = false;
		boolean isEntitled = false;

		JSONObject jo = new JSONObject(json);

		if (jo.has("hasInternet"))
			hasInternet = jo.getBoolean("hasInternet");

		if (jo.has("hasMyPrime"))
			hasMyPrime = jo.getBoolean("hasMyPrime");

		if (jo.has("hasTv"))
			hasTv = jo.getBoolean("hasTv");

		if (jo.has("isEntitled")) {
			// The JSON "isEntitled" flag is stored under the preference key "userIsEntitled".
			isEntitled = jo.getBoolean("isEntitled");
			// Report isEntitled = true/false as a custom analytics dimension.
			AppUtils.setCustomDimensionsAnalytics(9,
					String.valueOf(isEntitled));
		}

		SharedPreferences.Editor edit = AppUtils.getLoginPrefSharedPreference().edit();
		edit.putBoolean("hasInternet", hasInternet);
		edit.putBoolean("hasTv", hasTv);
		edit.putBoolean("userIsEntitled", isEntitled);
		edit.putBoolean("hasMyPrime", hasMyPrime);
		// The preferences are committed before the product list is read, so a failure below still
		// leaves the new flags saved.
		edit.commit();

		JSONArray productList = AppUtils.getJSONArray(jo, "productList");
		List<String> packageList = new ArrayList<String>();

		if (productList != null) {
			int size = productList.length();
			for (int i = 0; i < size; i++) {
				// A product without "lookId" throws out of the method, and the channel package
				// update below is then skipped.
				JSONObject product = productList.getJSONObject(i);
				packageList.add(product.getString("lookId"));
			}
		}

		// An empty or missing "productList" leaves the data manager's current channel package as
		// it was.
		if (packageList.size() > 0) {
			PrirotorDataManagerFactory.getInstance().updateLiveChannelPackage(
					packageList);
		}
	}

	/**
	 * Parses customer packages from the response from the server
	 * 
	 * @param xmlStr
	 * @throws Exception
	 */
	public static void parseCustomerPackages(String xmlStr) throws Exception {
		List<String> packageList = new ArrayList<String>();
		List<String> channelList = new ArrayList<String>();
		JSONObject subscriptionJson = new JSONObject(xmlStr);

		if (subscriptionJson.has("Products")) {
			JSONArray array = subscriptionJson.getJSONObject("Products")
					.getJSONArray("Product");
			if (array != null) {
				int prodSize = array.length();
				for (int i = 0; i < prodSize; i++) {
					JSONObject prod = array.getJSONObject(i);
					JSONObject aliases = prod.getJSONObject("Aliases");
					JSONArray aliasesArray = aliases.getJSONArray("Alias");

					if (aliasesArray != null) {
						for (int j = 0; j < aliasesArray.length(); j++) {
							JSONObject alias = aliasesArray.getJSONObject(j);
							// When a product carries the SUBSCRIPTION_PACKAGE_ID alias, its Value
							// is recorded and all of that product's channel ids are appended. A
							// product with two such aliases therefore adds its channels twice.
							if ("SUBSCRIPTION_PACKAGE_ID".equals(alias
									.getString("type"))) {
								packageList.add(alias.getString("Value"));

								JSONObject channels = prod
										.getJSONObject("Channels");
								JSONArray channelArray = channels
										.getJSONArray("Channel");
								if (channelArray != null) {
									for (int k = 0; k < channelArray.length(); k++) {
										JSONObject ch = channelArray
												.getJSONObject(k);
										channelList.add(ch.getString("id"));
									}
								}

							}
						}
					}

				}
			}
		}

		// packageList serves only as a gate: the channels go to the data manager only when at
		// least one subscription alias was found.
		if (packageList.size() > 0) {
			// Passes true here, whereas parseLiveChannel passes false for the same call.
			PrirotorDataManagerFactory.getInstance().updateLiveChannels(
					channelList, true);
		}

	}

	/**
	 * Parses the live channels from the response from the server
	 * 
	 * @param xmlStr
	 * @throws Exception
	 */
	public static void parseLiveChannel(String xmlStr) throws Exception {
		List<String> channelList = new ArrayList<String>();
		JSONObject subscriptionJson = new JSONObject(xmlStr);

		// A response without "Channels" yields an empty list, and then no update is made.
		if (subscriptionJson.has("Channels")) {
			JSONObject channels = subscriptionJson.getJSONObject("Channels");
			JSONArray channelArray = channels.getJSONArray("Channel");

			if (channelArray != null) {
				int size = channelArray.length();
				for (int j = 0; j < size; j++) {
					JSONObject ch = channelArray.getJSONObject(j);
					channelList.add(ch.getString("id"));
				}
			}

		}

		if (channelList.size() > 0) {
			PrirotorDataManagerFactory.getInstance().updateLiveChannels(
					channelList, false);
		}

	}

	/**
	 * Converts an input stream from a HttpURLConnection to a string
	 * 
	 * @param in
	 * @param httpResponse
	 * @return String
	 */
	public static String convertStreamToString(InputStream in,
			HttpURLConnection httpResponse) {
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		String contentEncoding = httpResponse.getHeaderField("Content-Encoding");

		try {
			// The "Content-Encoding" header is compared case-insensitively, so "GZIP" also unwraps
			// the stream; any other value reads the bytes as they are, in the platform's default
			// charset.
			if (contentEncoding != null
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				reader = new BufferedReader(new InputStreamReader(
						new GZIPInputStream(in)));
			} else {
				reader = new BufferedReader(new InputStreamReader(in));
			}

			String line = null;

			while ((line = reader.readLine()) != null) {
				// readLine strips "\r\n" or "\n", and each line is rejoined with "\n". A body
				// "a\r\nb" therefore comes back as "a\nb\n", with a trailing newline added.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// An IOException part way through is only logged, and the text read up to that point
			// is returned.
			Log.e(TAG, e.getMessage());
		} finally {
			try {
				// The reader, and with it the passed stream, is closed whether or not reading succeeded.
				if (reader != null) {
					reader.close();
				} else {
					// This branch runs when the reader was never built, for example when
					// GZIPInputStream fails on a bad header, so the raw stream still gets closed.
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}

		return sb.toString();
	}
}
