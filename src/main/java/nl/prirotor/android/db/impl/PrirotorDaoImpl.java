/*
 * Base for DAOs with Integer ids, adding saveInTransaction, which writes a whole list through one
 * ORMLite batch call.
 */
package nl.prirotor.android.db.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import nl.prirotor.android.db.PrirotorDao;

public abstract class PrirotorDaoImpl<T> extends BaseDaoImpl<T, Integer> implements PrirotorDao<T> {

	public PrirotorDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * This method inserts a list of data using Transactional support.
	 */
	@Override
	public void saveInTransaction(final List<T> list) throws SQLException {

		// callBatchTasks turns auto-commit off, or uses a transaction, while the callable runs, so
		// the rows are written as one batch.
		callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for (T entity : list) {
					// createOrUpdate updates rows whose id already exists and inserts the rest, so
					// saving the same list twice does not duplicate rows.
					createOrUpdate(entity);
				}
				return null;
			}
		});
	}

}
