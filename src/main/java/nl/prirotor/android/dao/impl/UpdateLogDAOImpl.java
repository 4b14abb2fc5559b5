/*
 * Gives ORMLite database access to UpdateLog rows keyed by a String id, adding only the get method
 * that UpdateLogDAO requires to the inherited BaseDaoImpl operations.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.UpdateLogDAO;
import nl.prirotor.android.tv.model.UpdateLog;

public class UpdateLogDAOImpl extends BaseDaoImpl<UpdateLog, String> implements UpdateLogDAO {

    public UpdateLogDAOImpl(ConnectionSource connectionSource, Class<UpdateLog> dataClass) throws SQLException {
        super(connectionSource, UpdateLog.class);

    }

    public UpdateLogDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<UpdateLog> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public UpdateLog get(String name) throws SQLException {
        // The name is used directly as the primary key, so an unknown name yields whatever
        // queryForId returns for a missing row, which in ORMLite is null.
        return this.queryForId(name);
    }

}
