package nl.prirotor.android.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nl.prirotor.android.utils.AppUtils;

/**
 * Starts the DB cleanup service when a broadcast is received.
 *
 */
public class DBSyncServiceStarter extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The intent is not inspected; any broadcast this receiver gets starts the cleanup.
		AppUtils.startDBSyncService(context);
	}
}
