/*
 * Stores Series rows keyed by a String id and reads them back by seriesKey. Its alarm lookup walks
 * each alarm-flagged series' lazy program collection and keeps the first program that has not yet
 * ended. Saving only ever inserts and never updates an existing row.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.dao.SeriesDAO;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.Series;

/**
 * Implementation Class of Series DAO implementation.
 * 
 * 
 */
public class SeriesDAOImpl extends BaseDaoImpl<Series, String> implements
		SeriesDAO
{

	/**
	 * Holds the most recently built alarm query; getAllProgramAlarm rebuilds and replaces it on
	 * every call.
	 */
	private PreparedQuery<Series> alarmProgSeriesQuery = null;

	/**
	 * Constructs a SeriesDAOImpl.
	 * 
	 * @param connectionSource
	 * @param tableConfig
	 * @throws SQLException
	 */
	public SeriesDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<Series> tableConfig) throws SQLException
	{
		super(connectionSource, tableConfig);
	}

	/**
	 * Constructs a SeriesDAOImpl.
	 * @param connectionSource
	 * @param dataClass
	 * @throws SQLException
	 */
	public SeriesDAOImpl(ConnectionSource connectionSource, Class<Series> dataClass) throws SQLException {
		super(connectionSource,Series.class);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see nl.prirotor.android.dao.SeriesDAO#getAllProgramAlarm()
	 */
	@Override
	public List<Program> getAllProgramAlarm() throws SQLException
	{
		// Unlike the program DAO's version of this lookup, exceptions here reach the caller
		// instead of being logged.
		List<Program> toReturn = new ArrayList<Program>();
		final QueryBuilder<Series, String> favoriteProgQb = queryBuilder();
		favoriteProgQb.where().eq("alarm", Boolean.TRUE);
		alarmProgSeriesQuery = favoriteProgQb.prepare();
		final List<Series> seriesList = query(alarmProgSeriesQuery);
		for (Series series : seriesList)
		{
			// Closing the wrapped iterable in finally releases its cursor even when the loop
			// breaks after the first hit.
			CloseableWrappedIterable<Program> serProg = series.getPrograms()
					.getWrappedIterable();
			try
			{
				// only the first program of the series that has not ended yet
				for (Program program : serProg)
				{
					// Only the first program in iteration order whose end lies after the current
					// time is kept for each series.
					if (program.getEndDateTimeObj().after(new Date()))
					{
						toReturn.add(program);
						break;
					}
				}
			}
			finally
			{
				serProg.close(); // don't forget to close the iterator
			}
		}
		return toReturn;

	}

	@Override
	public void save(Series series) throws SQLException
	{
		// Only create is attempted; if it throws, for example because the id already exists, the
		// exception is dropped, any stored row stays as it was and the caller sees no error.
		try
		{
			this.create(series);
		}
		catch (Exception e)
		{

		}
	}
	
	@Override
	public Series getSeries(String seriesKey) throws SQLException {
		// seriesKey must not be null, since replaceAll is called on it; the result is the first
		// row whose seriesKey equals the processed text, or null when none does.
		seriesKey = seriesKey.replaceAll("'","''");
		QueryBuilder<Series, String> statementBuilder = queryBuilder();
		statementBuilder.where().eq("seriesKey", seriesKey);
		List<Series> seriesList = query(statementBuilder.prepare());
		return seriesList !=null && seriesList.size() > 0 ? seriesList.get(0)  : null;
	}

}
