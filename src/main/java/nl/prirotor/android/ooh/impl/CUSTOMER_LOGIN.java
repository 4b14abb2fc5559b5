/*
 * Login state computed by OOHPolicyManagerImpl from AppUtils.isUserLoggedIn().
 */
package nl.prirotor.android.ooh.impl;

public enum CUSTOMER_LOGIN {
    
    LOGGED_IN, NOT_LOGGED_IN

}
