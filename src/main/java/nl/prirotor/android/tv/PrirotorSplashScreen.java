/*
 * On a normal launch, stores the screen's size class, width, resolution and density bucket in
 * PrirotorEPGApp, then runs a DataLoadTask that updates data and refreshes the account in the
 * background. When loading ends, the channel count and a saved preference decide the next step: an
 * error dialog that closes the app, a live TV beta notice, or going straight to Starter. Opening
 * Starter also starts a StartupThread for session restore and preloading, and then this screen
 * finishes.
 */
package nl.prirotor.android.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.util.List;

import nl.prirotor.android.util.AnalyticsTracker;
import nl.prirotor.android.util.ErrorReporter;
import nl.prirotor.android.dao.DaoManager;
import nl.prirotor.android.dao.DataLoadTask;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.signupflow.service.SignupManager;

/**
 * Launch screen. It records screen metrics in PrirotorEPGApp, loads data, then opens Starter or shows
 * a blocking dialog.
 */
public class PrirotorSplashScreen extends FragmentActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		PrirotorEPGApp.setCurrentActivity(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash_screen_layout);

		if (!PrirotorEPGApp.isTablet()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// A launch whose extras set applicationNotRunning to true goes straight to Starter with
		// the same extras, skipping the screen metrics and data loading.
		if(getIntent().getExtras()!=null && getIntent().getExtras().getBoolean("applicationNotRunning")){
			Intent intent = new Intent(this,Starter.class);
			intent.putExtras(getIntent().getExtras());
			this.startActivity(intent);
			this.finish();
		}else{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// For example, a 1280x800 display sets large screen to true, screen width to 1280 and
			// resolution to "1280x800"; a display 1279 pixels wide sets large screen to false.
			if(displaymetrics.widthPixels >= 1280 ){
				PrirotorEPGApp.setLargeScreen(true);
			}else{
				PrirotorEPGApp.setLargeScreen(false);
			}
	    	PrirotorEPGApp.setScreenWidth(displaymetrics.widthPixels);
	    	// Low and default densities both map to "mdpi" and extra-high maps to "xhdpi"; every
	    	// other value, such as high at 240 dpi, maps to "hdpi".
	    	if (displaymetrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
	    		PrirotorEPGApp.setDensity("mdpi");
	    	} else if (displaymetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
	    		PrirotorEPGApp.setDensity("xhdpi");
	    	} else if (displaymetrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
	    		PrirotorEPGApp.setDensity("mdpi");
	        } else {
	        	PrirotorEPGApp.setDensity("hdpi");
	        }
	    	PrirotorEPGApp.setResolution(displaymetrics.widthPixels+"x"+displaymetrics.heightPixels);
			// Both branches call loadDatabase, so loading always starts here. The check only
			// decides whether waitForAppReady runs first, and that can hold the main thread for up
			// to one second.
			if (PrirotorEPGApp.isAppReady() || waitForAppReady()) {
					loadDatabase();	
				}else {
					this.loadDatabase();
				}
		}
	}
	
	/**
	 * Checks the ready flag, sleeps one second on the calling thread, then checks once more; it
	 * returns false if the app is still not ready or if the sleep or a check throws.
	 */
	private static boolean waitForAppReady() {
	    try {
		    if (PrirotorEPGApp.isAppReady()) {
		        return true;
		    }
		    Thread.sleep(1000L);
		    if (PrirotorEPGApp.isAppReady()) {
		        return true;
		    }
		} catch (InterruptedException e) {
		    Log.wtf("PrirotorSplashScreen", e.getMessage());
		} catch(Exception e){
			Log.wtf("PrirotorSplashScreen", e.getMessage());
		}
	    return false;
	}
	
	private void loadDatabase() {
		try {
			
			// A missing database file at this fixed path counts as a first launch and is reported
			// to analytics before the load task starts.
			File dbFile = new File("/data/data/nl.prirotor.android.tv/databases/prirotor_tv");
			if (!dbFile.exists()) {
				AnalyticsTracker.trackNewInstall(this);
            }
			(new DataLoadTask(){
				@Override
				protected void onPostExecute(Object res) {
					// If the user pressed back during loading, the screen is already finishing, so
					// no dialog or Starter launch follows.
					if (PrirotorSplashScreen.this.isFinishing()) {
						return;
					}
					handleLoadResult();
				}

				@Override
				public List<PrirotorEntity> loadInBackground(DaoManager dm) {
					try {
						// Any exception from the update or the account refresh is reported and
						// swallowed. The result is always null, and handleLoadResult judges the
						// outcome by the channel count instead.
						dm.updateData();
						SignupManager.getInstance().refreshAccount();
					} catch (Exception e) {
						ErrorReporter.report(e.getMessage());
					}
					return null;
				}

				private void handleLoadResult(){
					final SharedPreferences firstFile = PrirotorEPGApp.getAppContext().getSharedPreferences("Prirotor_Genral", 0);
					int channels = DaoManager.getInstance().getChannelCount();

					// Zero or fewer channels always ends in an error dialog, whose wording depends
					// on whether the app is ready. Only when channels are present does the beta
					// preference, which defaults to true, choose between the notice and Starter.
					if (channels <= 0
							&& !PrirotorEPGApp.isAppReady()) {
						showErrorDialog(getResources().getString(R.string.lbl_msg_possible_not_update),getResources().getString(R.string.lbl_geengegevens));
					} else if (channels <= 0) {
						showErrorDialog(getResources().getString(R.string.lbl_msg_db_not_available), getResources().getString(R.string.lbl_geenverbinding));
					}else if (firstFile.getBoolean("liveTVinBeta", true)){
						showLiveTvBetaDialog();
					} else {
						openStarter();
					}
				}				
			}).execute(new Void[]{});		
		} catch (Exception e) {
			ErrorReporter.report(e.getMessage());
		}
	}

	public final void showErrorDialog(final String errorMessage, final String title){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.notification_icon);
		// The dialog cannot be dismissed with back or an outside tap, so OK is the only exit, and
		// it closes both the application and this screen.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){	
			@Override
			public final void onClick(final DialogInterface dialog, final int which) {
				PrirotorEPGApp.getStateManager().closeApplication();
				finish();
			}
		});
		builder.setMessage(errorMessage);
		builder.setTitle(title);
		builder.show();
	}
	
	public final void showLiveTvBetaDialog(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.notification_icon);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){	
			@Override
			public final void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				openStarter();
			}
		});
		// Stores liveTVinBeta=false in "Prirotor_Genral" so handleLoadResult skips this dialog from
		// then on. Both buttons continue to Starter.
		builder.setNegativeButton("Niet meer tonen", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences firstFile = PrirotorEPGApp.getAppContext().getSharedPreferences("Prirotor_Genral", 0); 
				SharedPreferences.Editor firstFilEditor = firstFile.edit();
	        	firstFilEditor.putBoolean("liveTVinBeta", false);
	      		firstFilEditor.commit();				
				dialog.dismiss();
				openStarter();
			}
		});
		builder.setMessage(getResources().getString(R.string.live_tv_in_beta_msg));
		builder.setTitle(getResources().getString(R.string.live_tv_in_beta_title));
		builder.show();
	}
	
	/**
	 * The StartupThread starts before Starter is launched and keeps running after this screen
	 * finishes.
	 */
	private void openStarter(){
		Intent intent = new Intent(PrirotorSplashScreen.this,Starter.class);
		StartupThread st = new StartupThread(this);
		st.start();
		this.startActivity(intent);
		this.finish();
	}
	
	private void createDatabaseIfMissing(){
		File dbFile = new File("/data/data/nl.prirotor.android.tv/databases/prirotor_tv");
		if (!dbFile.exists()) {
			AnalyticsTracker.trackNewInstall(this);
		}
	}
	
	public void onBackPressed() {
    	// Back ends the splash screen; a load still running then sees isFinishing and shows
    	// nothing.
    	finish();
        super.onBackPressed();
    }
}
