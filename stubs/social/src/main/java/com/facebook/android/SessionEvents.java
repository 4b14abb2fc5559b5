// Plain stand-in for SessionEvents from the Facebook Android SDK's example code (com.facebook.android),
// which the facebook-android-sdk artifact does not hold: the login events FacebookActivity reports.
// The original hands them to registered auth listeners; nothing registers here, so they end here.
package com.facebook.android;

public final class SessionEvents {

    private SessionEvents() {
    }

    public static void onLoginSuccess() {
    }

    public static void onLoginError(String error) {
    }
}
