/*
 * Stores and queries TV programs. Saving turns a program's JSON date strings into numeric
 * Apple-time values through DateUtils, resolves its channel from the cache, then the database, and
 * writes it by trying create before update; its series goes through the series DAO. Reads select
 * one channel's programs for a day, search titles on selected channels for today, and collect
 * alarm programs, matching rows on day keys and times computed the same way. Prepared queries are
 * built on first use, kept in fields for the life of the instance, and their placeholder values
 * are set again on every call just before the query runs.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.prirotor.android.dao.ChannelDAO;
import nl.prirotor.android.dao.ProgramDAO;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.utils.DateUtils;

/**
 * Implementation Class of required program related db operation.
 * 
 */
public class ProgramDAOImpl extends BaseDaoImpl<Program, Integer> implements
		ProgramDAO
{

	private final String TAG = getClass().getSimpleName();

	/***
	 * hour string for the starting time in database
	 */
	private static final String API_HOUR_STRING = " 05";

	/***
	 * hour string for the starting time in database
	 */
	private static final String API_DST_HOUR_STRING = " 04";

	/**
	 * The formatted year-month-day text is what gets passed to DateUtils to form the startDate day
	 * key, so changing this pattern changes which rows match.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);

	/**
	 * Cached prepared queries, null until first use; each holds SelectArg placeholders whose
	 * values are filled in right before it runs.
	 */
	private PreparedQuery<Program> channelProgramsForDayPreparedQuery = null;
	private PreparedQuery<Program> searchProgramsQuery = null;
	private PreparedQuery<Series> alarmProgSeriesQuery = null;
	private PreparedQuery<Program> programsForIdsQuery = null;

	/**
	 * Constructs a ProgramDAOImpl.
	 * 
	 * @param connectionSource
	 * @param tableConfig
	 * @throws SQLException
	 */
	public ProgramDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<Program> tableConfig) throws SQLException
	{
		super(connectionSource, tableConfig);
	}

	public ProgramDAOImpl(ConnectionSource connectionSource,
			Class<Program> dataClass) throws SQLException
	{
		super(connectionSource, Program.class);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see nl.prirotor.android.dao.ProgramDAO#getAllProgramAlarm()
	 */
	@Override
	public List<Program> getAllProgramAlarm()
	{
		// Collects two groups: for each alarm-flagged series, the first program in its collection
		// that ends after now, then every alarm-flagged program starting after now, ordered by
		// start; a program can appear in both groups.
		List<Program> toReturn = new ArrayList<Program>();
		// Any exception is logged and swallowed, so the caller gets whatever was collected before
		// the failure, possibly an empty list.
		try
		{
			if (alarmProgSeriesQuery == null)
			{
				final QueryBuilder<Series, String> favoriteProgQb = PrirotorDatabaseHelperFactory
						.getInstance().getSeriesDAO().queryBuilder();
				favoriteProgQb.where().eq("alarm", Boolean.TRUE);
				alarmProgSeriesQuery = favoriteProgQb.prepare();
			}

			final List<Series> seriesList = PrirotorDatabaseHelperFactory
					.getInstance().getSeriesDAO().query(alarmProgSeriesQuery);

			for (Series series : seriesList)
			{
				// The wrapped iterable over the lazy foreign collection holds an open cursor,
				// which is why it is closed in the finally block even when the loop breaks early.
				CloseableWrappedIterable<Program> serProg = series
						.getPrograms().getWrappedIterable();
				try
				{
					// only the first program of the series that has not ended yet
					for (Program program : serProg)
					{
						// Only the first program, in the collection's iteration order, whose end
						// lies after the current time is taken for each series.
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
			if (programsForIdsQuery == null)
			{
				QueryBuilder<Program, Integer> progQb = PrirotorDatabaseHelperFactory
						.getInstance().getProgramDAO().queryBuilder();

				// Placeholders are numbered in the order they are added: index 0 is alarm and
				// index 1 is the startDateTime lower bound.
				progQb.where().eq("alarm", new SelectArg())
						.and()
						.gt("startDateTime",
								new SelectArg());

				progQb.orderBy("startDateTime", true);

				programsForIdsQuery = progQb.prepare();
			}
			// The cutoff is now expressed in the same Apple-time double form that save writes into
			// startDateTime, so the greater-than comparison is numeric.
			double appleTime = DateUtils.getAppleTimeForDate(new Date(System
					.currentTimeMillis()));
			programsForIdsQuery.setArgumentHolderValue(0, Boolean.TRUE);
			programsForIdsQuery.setArgumentHolderValue(1, appleTime);
			toReturn.addAll(PrirotorDatabaseHelperFactory.getInstance()
					.getProgramDAO().query(programsForIdsQuery));
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		return toReturn;
	}

	/**
	 * Store program data to database including Series.
	 * 
	 * @param programs
	 * @throws SQLException
	 * @throws ParseException
	 */
	@Override
	public void saveOrUpdatePrograms(List<Program> programs)
			throws SQLException, ParseException
	{
		// Each program is stored before its series, outside any transaction; the series DAO is
		// reached only when getSeries is non-null.
		for (Program program : programs)
		{
			save(program);

			if (program.getSeries() != null)
			{
				final Series series = program.getSeries();
				PrirotorDatabaseHelperFactory.getInstance().getSeriesDAO()
						.save(series);
			}
		}
	}

	/**
	 * Store single program.
	 * 
	 * @param program
	 * @throws SQLException
	 * @throws ParseException
	 */
	@Override
	public void save(Program program) throws SQLException, ParseException
	{
		// A non-null string overwrites the matching numeric date on the program, while a null
		// string leaves that value as it was; startDate is parsed with the same date-time
		// converter as the other two.
		if (program.getStartDateString() != null)
		{
			program.setStartDate(DateUtils
					.getAppleTimeForJsonDateTime(program.getStartDateString()));
		}

		if (program.getStartDateTimeString() != null)
		{
			program.setStartDateTime(DateUtils
					.getAppleTimeForJsonDateTime(program
							.getStartDateTimeString()));

		}

		if (program.getEndDateTimeString() != null)
		{
			program.setEndDateTime(DateUtils
					.getAppleTimeForJsonDateTime(program.getEndDateTimeString()));
		}

		if (program.getChannel() != null)
		{
			final ChannelDAO channelDAO = PrirotorDatabaseHelperFactory
					.getInstance().getChannelDAO();

			// The in-memory cache is checked first, then the channel table; a channel found either
			// way replaces the program's own copy, so the stored foreign key refers to the known
			// row.
			Channel channel = PrirotorCacheFactory.getInstance().getChannel(
					program.getChannel().getId());

			if (channel == null)
			{
				channel = channelDAO.getChannel(program.getChannel().getId());
			}

			// When neither source has the channel, the program's own Channel object is saved so
			// the program row has a channel row to point at.
			if (channel != null)
			{
				program.setChannel(channel);
			}
			else
				channelDAO.save(program.getChannel());
		}

		// Create is tried first and any exception, such as an existing id, falls back to update;
		// if that fails too the error is only logged, so callers never see a failure from this
		// write.
		try
		{
			this.create(program);
		}
		catch (Exception e)
		{

			try
			{
				this.update(program);
			}
			catch (Exception e1)
			{
				Log.e(TAG, "Unable to insert or update program: " + program.getId());
			}
		}
	}

	/**
	 * Get all Programs of a channel for a day
	 * 
	 * @param ch
	 * @param date
	 * @return
	 * @throws SQLException
	 * @throws ParseException
	 */
	@Override
	public List<Program> getProgramsForChannelForDay(Channel ch, Date date)
			throws SQLException, ParseException
	{
		// The day key is the formatted date with " 02" appended, converted by DateUtils; rows
		// match only when their startDate equals this double exactly.
		double appleTime = DateUtils.getAppleTimeForJsonDate(dateFormat
				.format(date) + " 02");

		// Index 0 is the channel and index 1 the startDate key, in the order the SelectArgs are
		// added in initializePreparedQueryForChannelPrograms.
		getChannelProgramsForDayQuery().setArgumentHolderValue(0, ch);
		getChannelProgramsForDayQuery().setArgumentHolderValue(1, appleTime);

		// The query runs through the program DAO held by the database helper factory rather than
		// through this instance.
		List<Program> programs = PrirotorDatabaseHelperFactory.getInstance()
				.getProgramDAO()
				.query(getChannelProgramsForDayQuery());

		return programs;
	}

	/**
	 * Builds the channel-and-day query: equality on channelId and startDate, sorted by ascending
	 * startDateTime.
	 */
	private void initializePreparedQueryForChannelPrograms()
			throws SQLException
	{
		QueryBuilder<Program, Integer> progQb = PrirotorDatabaseHelperFactory
				.getInstance().getProgramDAO().queryBuilder();
		Where<Program, Integer> where = progQb.where().eq(
				"channelId", new SelectArg());
		where.and().eq("startDate", new SelectArg());
		progQb.orderBy("startDateTime", true);

		channelProgramsForDayPreparedQuery = progQb.prepare();
	}

	/**
	 * Returns the cached query, building it on the first call; both argument setters and the query
	 * itself go through here.
	 */
	private PreparedQuery<Program> getChannelProgramsForDayQuery()
			throws SQLException
	{
		if (channelProgramsForDayPreparedQuery == null)
		{
			initializePreparedQueryForChannelPrograms();
		}
		return channelProgramsForDayPreparedQuery;
	}

	@Override
	public void deleteProgramForChannelAndDate(Integer channelId,
			double appleTime)
	{
		try
		{
			// Both values are spliced into the SQL text; any failure, including SQLException, is
			// rethrown unchecked as RuntimeException.
			executeRaw("delete from program where channelId = " + channelId
					+ " and startDate = " + appleTime);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Searches program for channels & on the day on which the search is carried
	 * out
	 * 
	 * @param search
	 *            : the search string
	 */
	@Override
	public List<Program> searchPrograms(String search) throws SQLException
	{
		if (searchProgramsQuery == null)
		{
			// The subquery picks the channelId of each channel with selected = 1, so only programs
			// on selected channels are searched.
			final QueryBuilder<Channel, Integer> channelsQb = PrirotorDatabaseHelperFactory
					.getInstance().getChannelDAO().queryBuilder();
			channelsQb.selectColumns("channelId");
			channelsQb.where().eq("selected", 1);

			final QueryBuilder<Program, Integer> programQb = queryBuilder();
			// title is matched with LIKE against the search text exactly as given, so the caller
			// supplies any % wildcards; results are limited to today's day key.
			programQb
					.where()
					.in("channelId", channelsQb)
					.and()
					.like("title", new SelectArg())
					.and()
					.eq("startDate",
							new SelectArg());

			// Grouping by seriesId leaves one row per series, and results come back by ascending
			// start time.
			programQb.groupBy("seriesId");
			programQb.orderBy("startDateTime", true);

			searchProgramsQuery = programQb.prepare();
		}

		Date currentDate = new Date(System.currentTimeMillis());
		double appleTime;
		try
		{
			// Today's key here is built from the formatted date alone, with no hour appended, and
			// a parse failure is rethrown as SQLException to fit the method's signature.
			appleTime = DateUtils.getAppleTimeForJsonDate(dateFormat
					.format(currentDate));
		}
		catch (ParseException e)
		{
			throw new SQLException("Unable to build day key", e);
		}

		// Index 0 is the title pattern and index 1 the day key; the channel subquery adds no
		// placeholder.
		searchProgramsQuery.setArgumentHolderValue(0, search);
		searchProgramsQuery.setArgumentHolderValue(1, appleTime);

		return PrirotorDatabaseHelperFactory.getInstance().getProgramDAO()
				.query(searchProgramsQuery);
	}

	@Override
	public Channel getChannelForProgramDetail(Integer id) throws SQLException
	{
		// Returns the channel of the first program whose programDetail_id equals id, or null when
		// no program references that detail.
		QueryBuilder<Program, Integer> queryBuilder = queryBuilder();
		queryBuilder.where().eq("programDetail_id", id);

		final List<Program> result = query(queryBuilder.prepare());
		return result != null && result.size() > 0 ? result.get(0).getChannel()
				: null;
	}

	@Override
	public Program getProgram(String id) throws SQLException
	{
		// Looks up by the programId string column rather than the integer primary key, returning
		// the first match or null.
		QueryBuilder<Program, Integer> queryBuilder = queryBuilder();

		queryBuilder.where().eq("programId", id);

		final List<Program> result = query(queryBuilder.prepare());
		return result != null && result.size() > 0 ? result.get(0) : null;
	}

	@Override
	public List<Program> getAllPrograms() throws SQLException
	{
		// Loads every program row into memory at once.
		return queryForAll();
	}

}
