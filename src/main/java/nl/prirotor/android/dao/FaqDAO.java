package nl.prirotor.android.dao;

import nl.prirotor.android.db.PrirotorDao;
import nl.prirotor.android.tv.model.Faq;

/**
 * Adds no methods of its own to PrirotorDao typed for Faq.
 */
public interface FaqDAO extends PrirotorDao<Faq> {

}
