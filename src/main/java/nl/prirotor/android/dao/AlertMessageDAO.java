/*
 * ORMLite Dao for AlertMessage rows with Integer keys, adding a save that takes a whole list.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.AlertMessage;

public interface AlertMessageDAO extends Dao<AlertMessage,Integer>{

	public void save(List<AlertMessage> objects) throws SQLException;
}
