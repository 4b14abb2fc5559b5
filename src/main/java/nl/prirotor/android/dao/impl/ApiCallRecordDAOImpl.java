/*
 * Persists ApiCallRecord rows through ORMLite with an Integer key, and saves a batch of records
 * inside one database transaction.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import nl.prirotor.android.dao.ApiCallRecordDAO;
import nl.prirotor.android.tv.model.ApiCallRecord;

public class ApiCallRecordDAOImpl extends BaseDaoImpl<ApiCallRecord, Integer> implements ApiCallRecordDAO {
    public ApiCallRecordDAOImpl(ConnectionSource connectionSource, Class<ApiCallRecord> dataClass) throws SQLException {
        super(connectionSource, ApiCallRecord.class);
    }

    public ApiCallRecordDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<ApiCallRecord> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void saveRecords(final List<ApiCallRecord> records) throws SQLException {
        // callInTransaction makes the batch all-or-nothing. If any createOrUpdate throws, ORMLite
        // rolls back every record written so far and rethrows the SQLException.
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws SQLException {
                // A null list commits an empty transaction instead of failing.
                if (records != null) {
                    for (ApiCallRecord record : records) {
                        createOrUpdate(record);
                    }
                }
                return null;
            }
        });
    }
}
