package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.StaticHtmlDAO;
import nl.prirotor.android.tv.model.StaticHTML;

/**
 * Implementation Class of required static HTML related db operation.
 * 
 */
public class StaticHtmlDAOImpl extends BaseDaoImpl<StaticHTML, Integer>
		implements StaticHtmlDAO
{

	/**
	 * Constructs a StaticHtmlDAOImpl.
	 * 
	 * @param connectionSource
	 * @param dataClass
	 * @throws SQLException
	 */
	public StaticHtmlDAOImpl(ConnectionSource connectionSource,
			Class<StaticHTML> dataClass) throws SQLException
	{
		// Table and column mapping is read from the StaticHTML class.
		super(connectionSource, StaticHTML.class);

	}

	public StaticHtmlDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<StaticHTML> tableConfig) throws SQLException
	{
		// Table and column mapping comes from the given table configuration.
		super(connectionSource, tableConfig);

	}

}
