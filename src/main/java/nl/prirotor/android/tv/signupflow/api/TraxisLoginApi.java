package nl.prirotor.android.tv.signupflow.api;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import nl.prirotor.android.enums.LoginErrorCodeEnum;
import nl.prirotor.android.tv.error.PrirotorLoginException;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Device;
import nl.prirotor.android.tv.signupflow.callback.LoginCallback;

import oauth.signpost.OAuthConsumer;

/**
 * Login, device and channel calls to the traxis servers; obtain the instance through
 * TraxisLoginApiFactory.
 */
public interface TraxisLoginApi {
	/**
	 * Returns the signpost OAuth consumer that the implementation uses to sign its requests.
	 */
	public OAuthConsumer getConsumer();

	/**
	 * Performs the login to the traxis servers
	 * 
	 * @param caiEmail
	 * @param caiPassword
	 * @param loginCallback
	 * @return LoginErrorCodeEnum
	 */
	public LoginErrorCodeEnum performLogin(final String caiEmail,
			final String caiPassword, final LoginCallback loginCallback)
			throws Exception;

	/**
	 * Gets the user details after the login, Which would include all the
	 * packages, user type and the user entitlements
	 * 
	 * @param accessToken
	 */
	public int getCustomerPackages(final String accessToken);

	/**
	 * Takes the same access token as getCustomerPackages and also returns an int.
	 */
	public int getCustomerProducts(final String accessToken);

	/**
	 * To check if a user is logged in s/he is an Prirotor Internet user or not.
	 * 
	 * @param checkPackage
	 * @return Map<String, Integer>
	 */
	public Map<String, Integer> isPrirotorIPAddress(boolean checkPackage);

	/**
	 * Provisions a new device for a user
	 * 
	 * @return LoginErrorCodeEnum
	 * @throws Exception
	 */
	public LoginErrorCodeEnum provisionDevice(LoginCallback loginCallback)
			throws Exception;

	/**
	 * De provisions the device
	 * 
	 * @param deviceID
	 * 
	 * @return List<Device>
	 * @throws Exception
	 * 
	 */
	public List<Device> deProvisionDevice(String deviceID) throws Exception;

	/**
	 * To verify that if user already logged into the system or not
	 * 
	 * @param email
	 * @param passwd
	 * @param loginCallback
	 * 
	 * @return LoginErrorCodeEnum
	 */
	public LoginErrorCodeEnum verifyLogin(String email, String passwd,
			LoginCallback loginCallback);

	/**
	 * Returns the logout URL for the traxis servers
	 * 
	 * @return String
	 */
	public String logout();

	/**
	 * Handles any error on server response
	 * 
	 * @param urlConnection
	 * @throws Exception
	 */
	public void handleResponseError(HttpURLConnection urlConnection)
			throws Exception;

	/**
	 * Loads the entitled channels based on the user authorization
	 * 
	 * @param productId
	 */
	public void getChannels(String productId);

	/**
	 * Method getDeviceList.
	 * 
	 * @return List<Device>
	 */
	public List<Device> getDeviceList() throws Exception;

	/**
	 * Retrieves the hot channels
	 * 
	 * @return List<Channel>
	 * @throws Exception
	 */
	public List<Channel> getTopChannels() throws Exception;

	/**
	 * Retrieves the stream playout URL based on the channel name and product
	 * details
	 * 
	 * @param productId
	 * @param channelName
	 * @return String
	 * @throws PrirotorLoginException
	 */
	public String getStreamURL(String productId, String channelName)
			throws PrirotorLoginException;

	/**
	 * Parse the response and set the new access Token s
	 */
	public void refreshDeviceId();

	/**
	 * Takes no arguments, so any channel or session data comes from the implementation's own
	 * state.
	 */
	public void playStartRequest();

	/**
	 * Takes no arguments, like playStartRequest.
	 */
	public void playStopRequest();

}
