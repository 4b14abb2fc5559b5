package nl.prirotor.android.dao;

import nl.prirotor.android.db.PrirotorDao;
import nl.prirotor.android.tv.model.Regions;

/**
 * Adds no methods of its own to PrirotorDao typed for Regions.
 */
public interface RegionDAO extends PrirotorDao<Regions> {
	
}
