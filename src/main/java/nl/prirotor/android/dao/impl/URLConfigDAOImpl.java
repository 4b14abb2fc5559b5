/*
 * Persists URL configuration rows and looks one up by operation, element and type. One bulk writer
 * writes row by row with no transaction and skips a null list; the other wraps every write in a
 * single transaction.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import nl.prirotor.android.dao.URLConfigDAO;
import nl.prirotor.android.tv.model.URLConfiguration;

/**
 * {@link URLConfigDAO} implementor class.
 * 
 * 
 */
public class URLConfigDAOImpl extends BaseDaoImpl<URLConfiguration, Integer>
		implements URLConfigDAO
{

	/**
	 * Constructs a URLConfigDAOImpl.
	 * 
	 * @param connectionSource
	 * @param dataClass
	 * @throws SQLException
	 */
	public URLConfigDAOImpl(ConnectionSource connectionSource,
			Class<URLConfiguration> dataClass) throws SQLException
	{
		super(connectionSource, URLConfiguration.class);
	}

	public URLConfigDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<URLConfiguration> config) throws SQLException
	{
		super(connectionSource, config);
	}

	@Override
	public void save(List<URLConfiguration> list) throws SQLException
	{
		// A null list does nothing; each row is written separately, so a failure leaves earlier
		// rows stored.
		if (list != null)
		{
			for (URLConfiguration config : list)
			{
				createOrUpdate(config);
			}
		}
	}

	@Override
	public void saveOrUpdate(final List<URLConfiguration> urlConfigurations)
			throws SQLException
	{
		// An exception from any createOrUpdate rolls back the whole batch; a null list fails
		// inside the transaction.
		TransactionManager.callInTransaction(connectionSource,
				new Callable<Void>()
				{
					public Void call() throws SQLException
					{
						for (URLConfiguration url : urlConfigurations)
						{
							createOrUpdate(url);
						}
						return null;
					}
				});

	}

	@Override
	public URLConfiguration getUrlConfiguration(String operationName,
			String elementName, String operationType) throws SQLException
	{
		QueryBuilder<URLConfiguration, Integer> qb = queryBuilder();

		// All three columns must match; when several rows match, the first one returned is used.
		qb.where().eq("operation", operationName)
				.and()
				.eq("element", elementName)
				.and()
				.eq("type", operationType);
		final List<URLConfiguration> config = query(qb.prepare());

		// When nothing matches, a new empty URLConfiguration is returned instead of null, so
		// callers check its fields rather than testing for null.
		return config != null
				&& config.size() > 0 ? config.get(0) : new URLConfiguration();
	}

	@Override
	public void deleteAllURLConfiguration() throws SQLException
	{
		// Raw SQL removes every row without loading any of them.
		executeRaw("delete from URLConfiguration");
	}

}
