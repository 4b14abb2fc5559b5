package nl.prirotor.android.enums;

/**
 * All different login error codes are stored in this enum.
 */
public enum LoginErrorCodeEnum {

	/**
	 * These constants hold no numeric codes; ordinal() is their only number.
	 */
	AN_ERROR, NO_PRIROTOR_IP, NO_WIFI, NO_CONNECTION, NO_INTERNET_PRODUCT, NOT_ALLOWED, MAX_LIVE_STREAM_LIMIT_REACHED, USER_NAME_INVAILID, MAX_DEVICE_LIMIT;

}
