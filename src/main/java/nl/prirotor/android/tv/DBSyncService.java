package nl.prirotor.android.tv;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.List;

import nl.prirotor.android.asynctask.PrirotorDataLoader;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.model.PrirotorEntity;

/**
 * Service for calling the cleanup programs method for the sqlite db for
 * removing all the past programs.
 *
 */
public class DBSyncService extends Service {

	public static final String LOCK_NAME_STATIC = "PrirotorTV.Static";

	public static final String TAG = DBSyncService.class.getName();

	private PowerManager.WakeLock mWakeLock;

	@Override
	public IBinder onBind(final Intent arg0) {
		return null;// No Binding needed here.
	}

	/**
	 * Runs the program cleanup in an async task while holding a wake lock.
	 * Stops the service right away when background data is disabled.
	 * 
	 * @param intent
	 */
	private void handleIntent(final Intent intent) {
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				LOCK_NAME_STATIC);
		// The lock is taken before the background-data check. stopSelf() on the early return still
		// leads to onDestroy, which releases it.
		mWakeLock.acquire();

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		final boolean backgroundDataEnabled = cm.getBackgroundDataSetting();
		if (!backgroundDataEnabled) {
			stopSelf();
			return;
		}

		// The cleanup runs in PrirotorDataLoader. onPostExecute stops the service, and onDestroy then
		// releases the wake lock.
		new PrirotorDataLoader() {

			@Override
			public List<PrirotorEntity> doDBCall(final PrirotorDataManager db) {

				try {
					db.cleanupPrograms();
				} catch (final Exception e) {
					// Failures are only logged. The loader still completes and the service still
					// stops.
					Log.e(TAG, e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(
					final List<? extends PrirotorEntity> tmpLiveChannels) {

				DBSyncService.this.stopSelf();
			}

		}.execute();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		handleIntent(intent);
		// A killed service is not restarted; the next broadcast starts it again.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mWakeLock.release();
	}
}
