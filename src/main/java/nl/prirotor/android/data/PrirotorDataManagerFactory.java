/*
 * Lazily creates the shared data manager in the synchronized getInstance, so concurrent first
 * calls build only one, using TestDataManager when Constants.TEST is true.
 */
package nl.prirotor.android.data;

import nl.prirotor.android.common.Constants;
import nl.prirotor.android.data.impl.PrirotorDataManagerImpl;
import nl.prirotor.android.data.test.TestDataManager;

public class PrirotorDataManagerFactory {

	private static PrirotorDataManager instance;

	public static synchronized PrirotorDataManager getInstance() {
		if (instance == null) {
			if (Constants.TEST) {
				instance = new TestDataManager();
			} else {
				instance = new PrirotorDataManagerImpl();
			}
		}
		return instance;
	}
}
