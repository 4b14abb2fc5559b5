package nl.prirotor.android.ooh.impl;

/**
 * This enum indicates whether the customer has both TV and internet.
 */
public enum USER_TV_INTERNET {
	/**
	 * Only two states exist, so there is no value for an unknown product.
	 */
	TV_INTERNET, NOT_TV_INTERNET
}
