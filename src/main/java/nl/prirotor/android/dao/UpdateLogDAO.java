/*
 * ORMLite Dao for UpdateLog keyed by String, adding a lookup by operation key.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import nl.prirotor.android.tv.model.UpdateLog;

public interface UpdateLogDAO extends Dao<UpdateLog, String> {
	public UpdateLog get(String operationKey) throws SQLException;
}
