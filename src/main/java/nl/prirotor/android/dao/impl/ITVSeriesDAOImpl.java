/*
 * ORMLite data access for ITVSeries rows keyed by Integer. save writes a list of series one by
 * one.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.dao.ITVSeriesDAO;
import nl.prirotor.android.tv.model.ITVSeries;

public class ITVSeriesDAOImpl extends BaseDaoImpl<ITVSeries, Integer> implements ITVSeriesDAO {

	/**
	 * Whatever class is passed, the table is built from ITVSeries.class.
	 */
	public ITVSeriesDAOImpl(ConnectionSource connectionSource, Class<ITVSeries> dataClass) throws SQLException {
		super(connectionSource, ITVSeries.class);
	}

	public ITVSeriesDAOImpl(ConnectionSource connectionSource,	DatabaseTableConfig<ITVSeries> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
	
	/**
	 * Does nothing for a null list. Otherwise each series is inserted, or updated when its id
	 * already has a row. A failing write ends the loop early.
	 */
	@Override
	public void save(List<ITVSeries> assets) throws SQLException {
		if(assets != null){
			for(ITVSeries itvSeries : assets){
				createOrUpdate(itvSeries);
			}
		}
	}
}
