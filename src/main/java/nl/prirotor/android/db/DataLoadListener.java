package nl.prirotor.android.db;

import java.util.List;

import nl.prirotor.android.tv.model.PrirotorEntity;

/**
 * Listener to data load service call.
 *
 */


public interface DataLoadListener {
	/**
	 * Receives the loaded entities; preFetchData checks for null and empty lists.
	 */
	public void onDataLoad(List<? extends PrirotorEntity> entities);
	public void onError(Exception ex);
}
