/*
 * Runs startup work off the main thread once the splash screen opens Starter. It clears
 * DaoManager's callback and handler, restores the signed-in session when the saved login token is
 * valid, marks startup done, then preloads channels, programs and settings.
 */
package nl.prirotor.android.tv;

import android.util.Log;

import nl.prirotor.android.util.ErrorReporter;
import nl.prirotor.android.util.TokenUtils;
import nl.prirotor.android.dao.DataCallback;
import nl.prirotor.android.dao.DataHandler;
import nl.prirotor.android.dao.DaoManager;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.signupflow.service.SignupManager;

final class StartupThread extends Thread {
	
	final PrirotorSplashScreen splashScreen;

	StartupThread(PrirotorSplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public final void run() {
		try {
			final DaoManager dm = DaoManager.getInstance();
			dm.setDataCallback((DataCallback) null);
			dm.setDataHandler((DataHandler) null);
			String accessToken = PrirotorEPGApp.getAppContext().getSharedPreferences("long_details", 0).getString("login_token", null);
			if(TokenUtils.isValid(accessToken)){
				try{
					// A failed session restore is logged and reported but does not stop startup;
					// any other exception skips every later step, including setStartupDone.
					SignupManager.getInstance().restoreSession();
				}catch(Exception e) {
		            Log.wtf(PrirotorSplashScreen.class.getSimpleName(), e);
		            ErrorReporter.report(e.getMessage());
				}
			}
			dm.setStartupDone(true);
			DaoManager.preloadChannels();
			DaoManager.preloadPrograms();
			DaoManager.preloadSettings();
		} catch (Exception e) {
            Log.wtf(PrirotorSplashScreen.class.getSimpleName(), e);
            ErrorReporter.report(e.getMessage());
		}
	}
}
