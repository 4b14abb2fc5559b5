/*
 * Caches one PrirotorDatabaseHelper built from a static context: getInstance creates it lazily and
 * reuses it, and getNewInstance replaces the cached helper for later getInstance calls.
 */
package nl.prirotor.android.db;

import android.content.Context;

import nl.prirotor.android.state.management.PrirotorEPGApp;

public class PrirotorDatabaseHelperFactory {
	
	private static PrirotorDatabaseHelper instance;

	private static Context context;

	/**
	 * Affects only helpers created afterwards; an already cached helper keeps its context.
	 */
	public static void setContext(Context context) {
		PrirotorDatabaseHelperFactory.context = context;
	}

	public static synchronized PrirotorDatabaseHelper getInstance() {
		if (context == null) {
			context = PrirotorEPGApp.getAppContext();
		}

		if (instance == null) {
			instance = new PrirotorDatabaseHelper(context);
		}

		return instance;
	}

	public static PrirotorDatabaseHelper getNewInstance() {
		if (context == null) {
			context = PrirotorEPGApp.getAppContext();
		}
		
		instance = new PrirotorDatabaseHelper(context);

		return instance;
	}
}
