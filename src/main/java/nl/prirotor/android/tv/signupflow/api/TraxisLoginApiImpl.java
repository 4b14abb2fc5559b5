package nl.prirotor.android.tv.signupflow.api;

import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.LoginErrorCodeEnum;
import nl.prirotor.android.http.URLFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.error.PrirotorLoginException;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Device;
import nl.prirotor.android.tv.signupflow.callback.LoginCallback;
import nl.prirotor.android.utils.AppUtils;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.json.JSONObject;

/**
 * Talks to the traxis servers: the OAuth sign-in on the oAuth URLs, devices, customer packages,
 * channels, stream URLs and the IP check on the look server, and the play heartbeats on the heart
 * beat server. The URLs are those of base_data's Configuration, read from the login preferences on
 * every call.
 */
public class TraxisLoginApiImpl implements TraxisLoginApi {

	private static final String TAG = TraxisLoginApiImpl.class.getSimpleName();

	/**
	 * The app's own OAuth consumer credentials; the real values are not part of this source.
	 */
	private static final String CONSUMER_KEY = "CONSUMER_KEY_PLACEHOLDER";
	private static final String CONSUMER_SECRET = "CONSUMER_SECRET_PLACEHOLDER";

	/**
	 * The access token and its secret are kept in the login preferences; AppUtils.isUserLoggedIn
	 * reads the token.
	 */
	private static final String LOGIN_TOKEN = "login_token";
	private static final String LOGIN_TOKEN_SECRET = "login_token_secret";

	private static TraxisLoginApiImpl instance;
	private static String deviceId;

	/**
	 * One consumer for the whole app, also handed to the Volley requests of HttpRequests; login
	 * and logout only change its token.
	 */
	private final OAuthConsumer consumer = new DefaultOAuthConsumer(
			CONSUMER_KEY, CONSUMER_SECRET);

	/**
	 * Channel and session of the last stream URL, sent with the play start and stop requests.
	 */
	private String streamChannel;
	private String streamSession;

	private TraxisLoginApiImpl() {
		restoreToken();
	}

	public static synchronized TraxisLoginApiImpl getInstance() {
		if (instance == null) {
			instance = new TraxisLoginApiImpl();
		}

		return instance;
	}

	/**
	 * The ANDROID_ID of the device. Without one, the key PrirotorEPGApp stored at the first start,
	 * or a new random key that PrirotorEPGApp then stores.
	 */
	public static String getDeviceId() {
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(PrirotorEPGApp.getAppContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (deviceId == null) {
				deviceId = AppUtils.getGenralSharedPreference().getString(
						"unique_key_device_specific",
						AppUtils.generateUniqueKeyForApp());
			}
		}

		return deviceId;
	}

	@Override
	public OAuthConsumer getConsumer() {
		return consumer;
	}

	@Override
	public LoginErrorCodeEnum performLogin(final String caiEmail,
			final String caiPassword, final LoginCallback loginCallback)
			throws Exception {
		OAuthProvider provider = new DefaultOAuthProvider(
				pref("oAuthGetRequestTokenURL"), pref("oAuthGetAccessTokenURL"),
				pref("oAuthLoginURL"));
		String loginUrl;
		try {
			// Gives the login URL with the new request token in its query.
			loginUrl = provider.retrieveRequestToken(consumer, OAuth.OUT_OF_BAND);
		} catch (OAuthNotAuthorizedException e) {
			// A request token is refused when the device clock is off; the callback offers the
			// date settings.
			JSONObject error = new JSONObject(e.getResponseBody());
			loginCallback.onError(error.optString("title"),
					error.optString("message"));
			return LoginErrorCodeEnum.NOT_ALLOWED;
		}

		// The app proves itself with an AppVerify token made from its device id.
		HttpURLConnection conn = open(pref("AppVerifierTokenURL"), "POST");
		send(conn, "token=" + encode(new AppVerify().generateToken(Base64
				.encodeToString(getDeviceId().getBytes(), Base64.NO_WRAP))));
		handleResponseError(conn);

		// The credentials authorize the request token; a wrong password ends in
		// handleResponseError.
		conn = open(loginUrl, "POST");
		send(conn, "username=" + encode(caiEmail) + "&password="
				+ encode(caiPassword));
		handleResponseError(conn);

		conn = open(OAuth.addQueryParameters(pref("oAuthGetVerifierURL"),
				OAuth.OAUTH_TOKEN, consumer.getToken()), "GET");
		handleResponseError(conn);
		String verifier = new JSONObject(read(conn))
				.getString(OAuth.OAUTH_VERIFIER);

		provider.retrieveAccessToken(consumer, verifier);
		AppUtils.getLoginPrefSharedPreference().edit()
				.putString(LOGIN_TOKEN, consumer.getToken())
				.putString(LOGIN_TOKEN_SECRET, consumer.getTokenSecret())
				.putString("userName", caiEmail).commit();

		// Entitlements are loaded before provisioning, so they are there also when the device
		// limit sends the user to the device list first.
		getCustomerPackages(null);
		getCustomerProducts(null);

		return provisionDevice(loginCallback);
	}

	/**
	 * Callers pass null: the request is signed with the session's own token. Returns the HTTP
	 * status, or -1 when the request failed.
	 */
	@Override
	public int getCustomerPackages(final String accessToken) {
		try {
			HttpURLConnection conn = open(pref("LookServerURL") + "customer", "GET");
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				TraxisApiHelper.updateCustomerPackages(read(conn));
			}
			return status;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return -1;
		}
	}

	/**
	 * Marks the channels of the customer's subscriptions as allowed to watch. Returns the HTTP
	 * status, or -1 when the request failed.
	 */
	@Override
	public int getCustomerProducts(final String accessToken) {
		try {
			HttpURLConnection conn = open(pref("LookServerURL")
					+ "customer/products", "GET");
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				TraxisApiHelper.parseCustomerPackages(read(conn));
			}
			return status;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return -1;
		}
	}

	/**
	 * prirotorIpType, entitled and atHome as the look server reports them; prirotorIpType 400
	 * with entitled 0 when the check itself failed.
	 */
	@Override
	public Map<String, Integer> isPrirotorIPAddress(boolean checkPackage) {
		Map<String, Integer> result = new HashMap<String, Integer>();
		try {
			HttpURLConnection conn = open(pref("LookServerURL")
					+ "ipcheck?checkPackage=" + checkPackage, "GET");
			handleResponseError(conn);
			JSONObject jo = new JSONObject(read(conn));
			result.put("prirotorIpType", jo.getInt("prirotorIpType"));
			result.put("entitled", jo.getInt("entitled"));
			if (jo.has("atHome")) {
				result.put("atHome", jo.getInt("atHome"));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			result.put("prirotorIpType", 400);
			result.put("entitled", 0);
		}

		return result;
	}

	/**
	 * Returns null when the device is provisioned, MAX_DEVICE_LIMIT when the account has no room
	 * for another device.
	 */
	@Override
	public LoginErrorCodeEnum provisionDevice(LoginCallback loginCallback)
			throws Exception {
		HttpURLConnection conn = open(pref("LookServerURL") + "devices", "POST");
		send(conn, "deviceId=" + encode(getDeviceId()) + "&friendlyName="
				+ encode(AppUtils.getLoginPrefSharedPreference().getString(
						"deviceName", Build.MODEL)));
		if (conn.getResponseCode() == HttpURLConnection.HTTP_CONFLICT) {
			return LoginErrorCodeEnum.MAX_DEVICE_LIMIT;
		}
		handleResponseError(conn);

		if (loginCallback != null) {
			loginCallback.onLogin();
		}
		return null;
	}

	/**
	 * Returns the devices left after the removal.
	 */
	@Override
	public List<Device> deProvisionDevice(String deviceID) throws Exception {
		HttpURLConnection conn = open(pref("LookServerURL") + "devices/"
				+ encode(deviceID), "DELETE");
		handleResponseError(conn);
		return TraxisApiHelper.parseDeviceListJson(read(conn));
	}

	/**
	 * Null when a session exists already; otherwise signs in with performLogin and gives its
	 * result, or AN_ERROR when it threw.
	 */
	@Override
	public LoginErrorCodeEnum verifyLogin(String email, String passwd,
			LoginCallback loginCallback) {
		if (AppUtils.isUserLoggedIn()) {
			return null;
		}
		try {
			return performLogin(email, passwd, loginCallback);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return LoginErrorCodeEnum.AN_ERROR;
		}
	}

	/**
	 * Ends the session on the server and forgets the token, whatever the server answers.
	 */
	@Override
	public String logout() {
		String url = pref("oAuthLogoutURL");
		try {
			HttpURLConnection conn = open(url, "POST");
			send(conn, "");
			handleResponseError(conn);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		AppUtils.getLoginPrefSharedPreference().edit().remove(LOGIN_TOKEN)
				.remove(LOGIN_TOKEN_SECRET).commit();
		consumer.setTokenWithSecret(null, null);
		streamSession = null;
		return url;
	}

	/**
	 * Throws a PrirotorLoginException with the status and the title and message of the error
	 * body ({"code", "title", "message"}) for any status of 400 and up.
	 */
	@Override
	public void handleResponseError(HttpURLConnection urlConnection)
			throws Exception {
		int status = urlConnection.getResponseCode();
		if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
			String title = "";
			String message = "";
			if (urlConnection.getErrorStream() != null) {
				JSONObject error = new JSONObject(
						TraxisApiHelper.convertStreamToString(
								urlConnection.getErrorStream(), urlConnection));
				title = error.optString("title");
				message = error.optString("message");
			}
			throw new PrirotorLoginException(status, title, message);
		}
	}

	/**
	 * Marks the channels the look server streams live: those of productId, or all of them when
	 * productId is null.
	 */
	@Override
	public void getChannels(String productId) {
		try {
			String url = pref("LookServerURL") + "channels";
			if (productId != null) {
				url = url + "?productId=" + encode(productId);
			}
			HttpURLConnection conn = open(url, "GET");
			handleResponseError(conn);
			TraxisApiHelper.parseLiveChannel(read(conn));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public List<Device> getDeviceList() throws Exception {
		HttpURLConnection conn = open(pref("LookServerURL") + "devices", "GET");
		handleResponseError(conn);
		return TraxisApiHelper.parseDeviceListJson(read(conn));
	}

	@Override
	public List<Channel> getTopChannels() throws Exception {
		HttpURLConnection conn = open(pref("LookServerURL") + "channels/top",
				"GET");
		handleResponseError(conn);
		return PrirotorDataManagerFactory.getInstance()
				.getTopLiveChannelsByTraxisId(
						TraxisApiHelper.parseHotChannelListJson(read(conn)));
	}

	/**
	 * productId is the channel's look id; channelName is not sent.
	 */
	@Override
	public String getStreamURL(String productId, String channelName)
			throws PrirotorLoginException {
		try {
			HttpURLConnection conn = open(pref("LookServerURL") + "stream?channel="
					+ encode(productId), "GET");
			handleResponseError(conn);
			JSONObject jo = new JSONObject(read(conn));
			streamChannel = productId;
			streamSession = jo.getString("session");
			return jo.getString("url");
		} catch (PrirotorLoginException e) {
			throw e;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * Reads the device id again and puts the stored access token back on the consumer.
	 */
	@Override
	public void refreshDeviceId() {
		deviceId = null;
		restoreToken();
	}

	@Override
	public void playStartRequest() {
		heartBeat("start");
	}

	@Override
	public void playStopRequest() {
		heartBeat("stop");
	}

	/**
	 * The player calls from its UI thread, so the request goes out on a thread of its own.
	 * Nothing is sent before a stream URL was fetched.
	 */
	private void heartBeat(final String action) {
		final String channel = streamChannel;
		final String session = streamSession;
		if (session == null) {
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(pref("HeartBeatServerURL")
							+ action, "POST");
					send(conn, "channel=" + encode(channel) + "&session="
							+ encode(session));
					handleResponseError(conn);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}).start();
	}

	private void restoreToken() {
		SharedPreferences prefs = AppUtils.getLoginPrefSharedPreference();
		consumer.setTokenWithSecret(prefs.getString(LOGIN_TOKEN, null),
				prefs.getString(LOGIN_TOKEN_SECRET, null));
	}

	private static String pref(String key) {
		return AppUtils.getLoginPrefSharedPreference().getString(key, null);
	}

	/**
	 * A request signed with the consumer, carrying the device id like the requests of
	 * HttpRequests.
	 */
	private HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) URLFactory.getURL(url)
				.openConnection();
		conn.setRequestMethod(method);
		conn.setRequestProperty("X-Prirotor-DeviceID", getDeviceId());
		synchronized (consumer) {
			consumer.sign(conn);
		}
		return conn;
	}

	private static void send(HttpURLConnection conn, String form)
			throws IOException {
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
	}

	private static String read(HttpURLConnection conn) throws IOException {
		return TraxisApiHelper.convertStreamToString(conn.getInputStream(), conn);
	}

	private static String encode(String value)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}
}
