/*
 * ORMLite Dao with Integer ids, adding one method that saves a whole list.
 */
package nl.prirotor.android.db;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface PrirotorDao<T> extends Dao<T, Integer> {
    public void saveInTransaction(final List<T> values) throws SQLException;
}
