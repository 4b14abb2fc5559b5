package nl.prirotor.android.dao;

import nl.prirotor.android.db.PrirotorDao;
import nl.prirotor.android.tv.model.TVNews;

/**
 * Adds no methods of its own to PrirotorDao typed for TVNews.
 */
public interface NewsDAO extends PrirotorDao<TVNews> {
	
}
