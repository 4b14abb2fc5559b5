/*
 * Lazily creates a single PrirotorDBManagerImpl on the first call and returns it afterwards;
 * synchronization keeps concurrent first calls from creating two.
 */
package nl.prirotor.android.db;

import nl.prirotor.android.db.impl.PrirotorDBManagerImpl;

/**
 * Access Point to DBManager
 *
 */


public class PrirotorDBManagerFactory {
	private static PrirotorDBManager ZIGGODBMANAGER;

	public static synchronized PrirotorDBManager getInstance(){
		if(ZIGGODBMANAGER == null){
			ZIGGODBMANAGER = new PrirotorDBManagerImpl();
		}
		return ZIGGODBMANAGER;
	}
}
