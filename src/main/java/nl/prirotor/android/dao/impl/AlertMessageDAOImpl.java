/*
 * Persists AlertMessage rows through ORMLite with an Integer key. Saving a list writes each
 * message as an insert or an update, depending on whether its id already exists.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.dao.AlertMessageDAO;
import nl.prirotor.android.tv.model.AlertMessage;

public class AlertMessageDAOImpl extends BaseDaoImpl<AlertMessage, Integer> implements AlertMessageDAO {
    public AlertMessageDAOImpl(ConnectionSource connectionSource, Class<AlertMessage> dataClass) throws SQLException {
        super(connectionSource, AlertMessage.class);
    }

    public AlertMessageDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<AlertMessage> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void save(List<AlertMessage> alertMessages) throws SQLException {
        // A null list does nothing. Messages are written one at a time with no transaction, so an
        // exception stops the loop and the messages written before it stay stored.
        if(alertMessages != null) {
            for(AlertMessage channel: alertMessages) {
                createOrUpdate(channel);
            }
        }
    }
}
