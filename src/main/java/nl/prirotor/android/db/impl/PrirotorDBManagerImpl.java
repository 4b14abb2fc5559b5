/*
 * Stores and reads the app's local data through ORMLite. Each method fetches a DAO or the
 * connection source from the PrirotorDatabaseHelperFactory singleton, then queries, stores or
 * replaces rows for channels, packages, EPG programs and series, on-demand assets and their lookup
 * tables, news, FAQs, regions and alert messages. Bulk replacements run inside
 * TransactionManager.callInTransaction, mostly as a delete of the whole table followed by inserts,
 * so a callback that throws leaves the earlier rows in place. Several prepared queries are built
 * on first use and kept in instance fields, with SelectArg placeholders refilled before each run,
 * so they are state shared across calls. Raw SQL rows come back as string arrays, and private
 * helpers map them to model objects by column position.
 */
package nl.prirotor.android.db.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import nl.prirotor.android.api.PrirotorAPIFactory;
import nl.prirotor.android.dao.ChannelDAO;
import nl.prirotor.android.dao.FeaturedProgramsDAO;
import nl.prirotor.android.dao.ITVAssetsDAO;
import nl.prirotor.android.dao.ITVProductDAO;
import nl.prirotor.android.dao.ITVProductPackDAO;
import nl.prirotor.android.dao.ITVRelatedAssetsDAO;
import nl.prirotor.android.dao.PackageChannelsDAO;
import nl.prirotor.android.dao.PackageDAO;
import nl.prirotor.android.dao.ProgramDAO;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.db.PrirotorDBManager;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.enums.ChannelPreferencesMessage;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.AlertMessage;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Faq;
import nl.prirotor.android.tv.model.FeaturedProgram;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVAssetGenre;
import nl.prirotor.android.tv.model.ITVAssetPromoCategories;
import nl.prirotor.android.tv.model.ITVAssetType;
import nl.prirotor.android.tv.model.ITVAssetsPromo;
import nl.prirotor.android.tv.model.ITVGenres;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.model.ITVProductPack;
import nl.prirotor.android.tv.model.ITVRelatedAssets;
import nl.prirotor.android.tv.model.ITVSections;
import nl.prirotor.android.tv.model.ITVSeries;
import nl.prirotor.android.tv.model.ITVStudios;
import nl.prirotor.android.tv.model.PackageChannel;
import nl.prirotor.android.tv.model.ParentalGuidance;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.Regions;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.tv.model.URLConfiguration;
import nl.prirotor.android.tv.model.UpdateLog;
import nl.prirotor.android.utils.DateUtils;

/**
 * 
 * Prirotor DB manager implementation.
 * 
 */
public class PrirotorDBManagerImpl implements PrirotorDBManager {

	/**
	 * Column name compared with Boolean.TRUE in both the series and the program favorite queries.
	 */
	private static final String FAVORITE_COUNM = "favorite";

	/**
	 * Column used to sort channels and packages ascending by their stored list position.
	 */
	private static final String LISTINDEX = "listIndex";

	/**
	 * Category value that getPackages binds when isZenderPakket is false.
	 */
	private static final String PREMIUM_PAKKET = "Premiumpakket";

	/**
	 * Category value that getPackages binds when isZenderPakket is true; getPackageNamesByAssetId
	 * also writes the same text literally into its SQL.
	 */
	private static final String ZENDER_PAKKET = "Zenderpakket";

	private static final String TAG = PrirotorDBManagerImpl.class.getSimpleName();

	/**
	 * dateFormat
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);

	/**
	 * searchProgramsQuery
	 */
	private PreparedQuery<Program> searchProgramsQuery = null;

	/**
	 * Series with alarm = true. It is built on the first call of getFavoriteAndAlarmSeries and
	 * reused afterwards.
	 */
	private PreparedQuery<Series> alarmProgSeriesQuery = null;

	/**
	 * Series with favorite = true. getFavoriteAndAlarmSeries and getAllFavoriteProg share it, and
	 * whichever runs first builds it.
	 */
	private PreparedQuery<Series> favoriteProgSeriesQuery = null;

	/**
	 * Favorite programs ending after a given time, ordered by start time. Its two placeholders are
	 * refilled on every call of getAllFavoriteProg.
	 */
	private PreparedQuery<Program> programsFavoriteForIdsQuery = null;

	/**
	 * Lookup of a StaticHTML row by name, with the name as its only placeholder.
	 */
	private PreparedQuery<StaticHTML> cmsItemQuery = null;

	/**
	 * Programs on selected channels for one genre and one startDate value. The channel filter is a
	 * subquery fixed when the query is built, and the two placeholders are set on each call.
	 */
	private PreparedQuery<Program> programsBasedOnGenresAndDateQuery = null;

	/**
	 * Programs matching one channel and one series. getSeriesProgram and getOneWeekSeriesProgram
	 * share it and build it the same way.
	 */
	private PreparedQuery<Program> seriesProgramQuery = null;

	/**
	 * Cached asset image URL prefix, so the configuration table is not
	 * queried every time.
	 */
	private String assetImageURLPrefix = null;

	/**
	 * All news rows with the newest dateTime first; it has no placeholders.
	 */
	private PreparedQuery<TVNews> newsQuery = null;

	/**
	 * Packages of one category ordered by listIndex; getPackages switches its single placeholder
	 * between the two category constants.
	 */
	private PreparedQuery<nl.prirotor.android.tv.model.Package> packageCategoryQuery = null;

	@Override
	public List<Channel> getAllChannels() {
		List<Channel> channelList;
		try {
			ChannelDAO channelDAO = PrirotorDatabaseHelperFactory.getInstance()
					.getChannelDAO();
			QueryBuilder<Channel, Integer> channelQb = channelDAO
					.queryBuilder();
			channelQb.orderBy(LISTINDEX, true);
			channelList = channelDAO.query(channelQb.prepare());
		} catch (Exception sqlException) {
			Log.e(TAG, "getAllChannels: " + sqlException.getMessage());
			channelList = new ArrayList<Channel>();
		}
		return channelList;
	}


	@Override
	public List<String> getPackageNameForChannel(int channelId) {
		List<String> packagesName = new ArrayList<String>();

		try {
			String s = " AND pch.channelId = " + channelId;

			GenericRawResults<String[]> packageIds = PrirotorDatabaseHelperFactory
					.getInstance()
					.getPackagesDAO()
					.queryRaw(
							"SELECT pack.name FROM Packages pack,PackageChannels pch WHERE pack.id = pch.packageId"
									+ s);

			if (packageIds != null) {
				try {
					for (String[] ss : packageIds) {
						packagesName.add(ss[0]);
					}
				} finally {
					// Closing in finally releases the raw result cursor even when reading a row
					// throws.
					packageIds.close();
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "getPakcageNames" + e.getMessage());
		}
		return packagesName;

	}

	@Override
	public List<Series> getFavoriteAndAlarmSeries() {

		List<Series> serList = null;

		try {
			if (this.favoriteProgSeriesQuery == null) {
				QueryBuilder<Series, String> favoriteProgQb = PrirotorDatabaseHelperFactory
						.getInstance().getSeriesDAO().queryBuilder();
				favoriteProgQb.where().eq(FAVORITE_COUNM, Boolean.TRUE);
				this.favoriteProgSeriesQuery = favoriteProgQb.prepare();
			}

			serList = PrirotorDatabaseHelperFactory.getInstance().getSeriesDAO()
					.query(this.favoriteProgSeriesQuery);

			if (this.alarmProgSeriesQuery == null) {
				QueryBuilder<Series, String> favoriteProgQb = PrirotorDatabaseHelperFactory
						.getInstance().getSeriesDAO().queryBuilder();
				favoriteProgQb.where().eq("alarm", Boolean.TRUE);
				this.alarmProgSeriesQuery = favoriteProgQb.prepare();
			}

			serList.addAll(PrirotorDatabaseHelperFactory.getInstance()
					.getSeriesDAO().query(this.alarmProgSeriesQuery));
		} catch (SQLException se) {
			Log.e(TAG, se.getMessage());
			serList = null;
		}
		return serList;

	}

	@Override
	public List<Program> getAllFavoriteProg(boolean isHome) {
		final List<Program> toReturn = new ArrayList<Program>();
		try {

			if (this.favoriteProgSeriesQuery == null) {
				QueryBuilder<Series, String> favoriteProgQb = PrirotorDatabaseHelperFactory
						.getInstance().getSeriesDAO().queryBuilder();
				favoriteProgQb.where().eq(FAVORITE_COUNM, Boolean.TRUE);
				this.favoriteProgSeriesQuery = favoriteProgQb.prepare();
			}
			List<Series> seriesList = PrirotorDatabaseHelperFactory.getInstance()
					.getSeriesDAO().query(this.favoriteProgSeriesQuery);

			for (Series series : seriesList) {
				// The wrapped iterable keeps a database cursor open for the lazy program
				// collection, so it is closed in finally even when the loop breaks early.
				CloseableWrappedIterable<Program> serProg = series.getPrograms()
						.getWrappedIterable();
				try {
					for (Program program : serProg) {
						if (program.getEndDateTimeObj().after(new Date())) {
							// A series-level alarm is copied onto each returned program in memory
							// only; nothing is written back to the database here.
							if (series.getAlarm() || program.getAlarm()) {
								program.setAlarm(true);
							}

							toReturn.add(program);

							if (!isHome) {
								break;
							}
						}
					}
				} finally {
					serProg.close();
				}
			}

			if (this.programsFavoriteForIdsQuery == null) {
				QueryBuilder<Program, Integer> progQb = PrirotorDatabaseHelperFactory
						.getInstance().getProgramDAO().queryBuilder();
				progQb.where().eq(FAVORITE_COUNM, new SelectArg()).and()
						.gt("endDateTime", new SelectArg());
				progQb.orderBy("startDateTime", true);
				this.programsFavoriteForIdsQuery = progQb.prepare();
			}

			// The current time is converted by DateUtils into the numeric form compared against
			// endDateTime. Placeholder 0 takes the favorite flag and placeholder 1 takes this time
			// value.
			Date currentDate = new Date(System.currentTimeMillis());
			double appleTime = DateUtils.getAppleTimeForDate(currentDate);

			this.programsFavoriteForIdsQuery.setArgumentHolderValue(0, true);
			this.programsFavoriteForIdsQuery.setArgumentHolderValue(1,
					appleTime);

			toReturn.addAll(PrirotorDatabaseHelperFactory.getInstance()
					.getProgramDAO().query(this.programsFavoriteForIdsQuery));

		} catch (SQLException prgsqle) {
			Log.e(TAG, prgsqle.getMessage());
		}

		// Sorting runs after the try, so both sources end up in one start-time order even when the
		// second query failed.
		Collections.sort(toReturn, new Comparator<Program>() {

			@Override
			public int compare(Program lhs, Program rhs) {
				return lhs.getStartDateTime().compareTo(rhs.getStartDateTime());
			}
		});

		return toReturn;
	}

	@Override
	public StaticHTML getCmsItemByName(String name) throws SQLException {
		if (searchProgramsQuery == null) {
			QueryBuilder<StaticHTML, Integer> htmlQb = PrirotorDatabaseHelperFactory
					.getInstance().getstaticHTMLDAO().queryBuilder();
			htmlQb.where().eq("name", new SelectArg());
			cmsItemQuery = htmlQb.prepare();
		}
		cmsItemQuery.setArgumentHolderValue(0, name);
		StaticHTML result = PrirotorDatabaseHelperFactory.getInstance()
				.getstaticHTMLDAO().queryForFirst(cmsItemQuery);

		return result;
	}

	@Override
	public List<String> getOnDemandParentalGuidanceUrl(int assetId) {
		List<String> parentalGuidanceURLList = new ArrayList<String>();

		try {
			GenericRawResults<String[]> rawResults = PrirotorDatabaseHelperFactory
					.getInstance()
					.getITVAssetsPGDAO()
					.queryRaw(
							"select pg.icon from ParentalGuidance pg, ITVAssetsPG apg where apg.pgId = pg.id AND apg.assetId ="
									+ assetId);

			URLConfiguration config = PrirotorDatabaseHelperFactory.getInstance()
					.getURLConfigDAO()
					.getUrlConfiguration("parentalGuidances", "icon", "image");

			if (rawResults != null) {
				try {
					for (String[] resultArray : rawResults) {
						if (config != null && config.getUrl() != null) {
							if (!parentalGuidanceURLList.contains(config.getUrl() + resultArray[0])) {
								parentalGuidanceURLList.add(config.getUrl()
										+ resultArray[0]);
							}
						}
					}
				} finally {
					rawResults.close();
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "getOnDemandParentalGuidanceUrl" + e.getMessage());
		}
		return parentalGuidanceURLList;

	}

	@Override
	public void update(final Channel channel) {
		try {
			PrirotorDatabaseHelperFactory.getInstance().getChannelDAO()
					.update(channel);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void updateChannelsListForChannelPreference(
			final List<Channel> channels) throws SQLException {

		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {

						Dao<Channel, Integer> channelDAO = PrirotorDatabaseHelperFactory
								.getInstance().getChannelDAO();

						int index = 0;
						for (Channel channel : channels) {
							channel.setListIndex(index + 1);
							channelDAO.update(channel);
							index++;
						}
						return null;
					}

				});

	}

	@Override
	public void updateFavChannels(final Map<Integer, Integer> favoritesToUpdate)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						Dao<Channel, Integer> channelDAO = PrirotorDatabaseHelperFactory
								.getInstance().getChannelDAO();
						Set<Integer> channelIds = favoritesToUpdate.keySet();
						for (Integer id : channelIds) {
							if (favoritesToUpdate.get(id) == null) {
								channelDAO
										.queryRaw("UPDATE Channels SET favorite = NULL WHERE channelId = "
												+ id);// set to null
							} else {
								channelDAO
										.queryRaw("UPDATE Channels SET favorite = "
												+ favoritesToUpdate.get(id)
												+ " WHERE channelId = " + id);
							}

						}
						return null;
					}

				});

	}

	/**
	 * Remove the favorite channel
	 * 
	 * @param channel
	 *            Channel
	 * 
	 * @throws SQLException
	 */

	@Override
	public void removeFavChannels(Channel channel) throws SQLException {

		// Runs outside any transaction and clears the favorite column of the row whose channelId
		// equals the channel's id.
		Dao<Channel, Integer> channelDAO = PrirotorDatabaseHelperFactory
				.getInstance().getChannelDAO();

		channelDAO
				.queryRaw("UPDATE Channels SET favorite = NULL WHERE channelId = "
						+ channel.getId());

	}

	@Override
	public void saveChannelsList(final List<Channel> channelList)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						Dao<Channel, Integer> channelDAO = PrirotorDatabaseHelperFactory
								.getInstance().getChannelDAO();
						for (Channel ch : channelList) {
							channelDAO.create(ch);
						}

						return null;
					}

				});

	}

	@Override
	public void updateChannelPreference(final List<Channel> channels)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						Dao<Channel, Integer> channelDAO = PrirotorDatabaseHelperFactory
								.getInstance().getChannelDAO();
						QueryBuilder<Channel, Integer> channelQb = channelDAO
								.queryBuilder();
						channelQb.orderBy(LISTINDEX, true);
						List<Channel> oldChannels = PrirotorDatabaseHelperFactory
								.getInstance().getChannelDAO()
								.query(channelQb.prepare());

						if (oldChannels != null && oldChannels.size() > 0) {
							// The stored list is ordered by listIndex ascending, so its last
							// element holds the highest index. For example, stored values 1 to 8
							// make the first appended channel 9 and the next one 10.
							int listIndex = oldChannels
									.get(oldChannels.size() - 1).getListIndex() + 1;
							boolean found = false;
							for (Channel channel : channels) {
								for (Channel oldChannel : oldChannels) {
									// Stored rows without an id are never matched, so they are
									// neither updated here nor considered in the deletion pass.
									if (oldChannel.getId() != null) {
										if (channel.getId().equals(
												oldChannel.getId())) {
											// update boxnumber and name
											found = true;
											oldChannel.setBoxnumber(channel
													.getBoxnumber());
											oldChannel.setName(channel
													.getName());
											channelDAO.update(oldChannel);
											break;
										}
									}

								}

								// Unmatched channels are appended, numbered upward starting just
								// after the listIndex of the last stored channel.
								if (!found) {
									// add new
									channel.setListIndex(listIndex);
									channelDAO.createOrUpdate(channel);
									listIndex++;
								}

								// The flag is declared outside both loops, so it must be reset for
								// each incoming channel.
								found = false;
							}
							// The second pass deletes stored channels whose id is absent from the
							// incoming list. It reuses the same flag, which is reset after each
							// stored channel.
							for (Channel channel : oldChannels) {
								if (channel.getId() != null) {
									for (Channel oldChannel : channels) {
										if (channel.getId().equals(
												oldChannel.getId())) {
											found = true;
											break;
										}
									}
									if (!found) {
										channelDAO.deleteById(channel.getId());
									}
									found = false;
								}

							}
						}

						SharedPreferences lastSyncPrefs = PrirotorEPGApp
								.getAppContext().getSharedPreferences(
										"db_last_update_date",
										Context.MODE_PRIVATE);

						SharedPreferences.Editor valuesEditor = lastSyncPrefs.edit();
						valuesEditor
								.putInt("showPreferenceMessage",
										ChannelPreferencesMessage.MINOR_VERSION_CHANGE
												.getCode());
						// This is the incoming count minus the stored count: 12 incoming against
						// 10 stored gives 2, and a drop from 10 to 7 gives -3.
						valuesEditor.putInt(
								"channelCountDifference",
								(oldChannels != null ? (channels.size() - oldChannels
										.size()) : 0));
						// The preferences are written only when every database step above
						// succeeded, because an exception leaves the callback before reaching this
						// point.
						valuesEditor.commit();
						return null;
					}

				});

	}

	@Override
	public void refreshGenre(final List<Genre> genres) throws SQLException {

		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						deleteAllGenres();

						for (Genre genre : genres) {
							PrirotorDatabaseHelperFactory.getInstance()
									.getGenreDAO().createOrUpdate(genre);
						}
						return null;
					}
				});

	}

	@Override
	public void deleteAllGenres() throws SQLException {

		PrirotorDatabaseHelperFactory.getInstance().getGenreDAO()
				.executeRaw("delete from Genres");

	}

	@Override
	public Genre getGenresById(int i) throws SQLException {
		return PrirotorDatabaseHelperFactory.getInstance().getGenreDAO()
				.queryForId(i);
	}

	@Override
	public Channel getChannelById(int i) throws SQLException {
		return PrirotorDatabaseHelperFactory.getInstance().getChannelDAO()
				.getChannel(i);
	}

	@Override
	public List<nl.prirotor.android.tv.model.Package> getCustomerPackage() {
		List<nl.prirotor.android.tv.model.Package> rsult = null;

		try {
			PackageDAO dao = PrirotorDatabaseHelperFactory
					.getInstance().getPackagesDAO();
			PackageChannelsDAO pcDao = PrirotorDatabaseHelperFactory
					.getInstance().getPackageChannelsDAO();

			QueryBuilder<nl.prirotor.android.tv.model.Package, Integer> queryBuilder = dao
					.queryBuilder();
			queryBuilder.where().eq("customerPackage", 1);
			queryBuilder.orderBy(LISTINDEX, true);

			rsult = PrirotorDatabaseHelperFactory.getInstance().getPackagesDAO()
					.query(queryBuilder.prepare());

			pcDao.getPackageChannelsForPackages(rsult);

		} catch (SQLException ex) {
			ex.printStackTrace();
			rsult = null;
		}

		return rsult;
	}

	@Override
	public void saveOrUpdate(Channel channel) throws SQLException {
		PrirotorDatabaseHelperFactory.getInstance().getChannelDAO()
				.createOrUpdate(channel);
	}

	@Override
	public void saveOrUpdateStaticHTMLList(final List<StaticHTML> list)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						// delete all data
						PrirotorDatabaseHelperFactory.getInstance()
								.getstaticHTMLDAO()
								.executeRaw("delete from StaticHTML");

						Dao<StaticHTML, Integer> dao = PrirotorDatabaseHelperFactory
								.getInstance().getstaticHTMLDAO();

						for (StaticHTML html : list) {
							dao.createOrUpdate(html);
						}
						return null;
					}
				});
	}

	@Override
	public void refreshITVSeries(final List<ITVSeries> itvSerieList)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						PrirotorDatabaseHelperFactory.getInstance()
								.getITVSeriesDAO()
								.executeRaw("delete from ITVSeries");
						for (ITVSeries itvSeries : itvSerieList) {
							try {
								PrirotorDatabaseHelperFactory.getInstance()
										.getITVSeriesDAO().create(itvSeries);
							} catch (Exception ex) {
								Log.e(TAG, ex.getMessage());
							}

						}

						return null;
					}
				});

	}

	@Override
	public ITVSeries getITVSeriesById(int i) {
		ITVSeries series = null;
		try {
			series = PrirotorDatabaseHelperFactory.getInstance().getITVSeriesDAO()
					.queryForId(i);
		} catch (Exception sqlException) {
			Log.e(TAG, "getITVSeriesById" + sqlException.getMessage());
		}
		return series;
	}

	@Override
	public void refreshITVGenres(final List<ITVGenres> itvGenreList)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						PrirotorDatabaseHelperFactory.getInstance()
								.getITVGenresDAO()
								.executeRaw("delete from ITVGenres");
						for (ITVGenres itvGenres : itvGenreList) {
							try {
								PrirotorDatabaseHelperFactory.getInstance()
										.getITVGenresDAO().create(itvGenres);
							} catch (Exception sqlException) {
								Log.e(TAG, sqlException.getMessage());
							}

						}

						return null;
					}

				});

	}

	@Override
	public void refreshITVStudios(final List<ITVStudios> itvStudioList)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						PrirotorDatabaseHelperFactory.getInstance()
								.getITVStudiosDAO()
								.executeRaw("delete from ITVStudios");
						for (ITVStudios itvStudio : itvStudioList) {
							try {
								PrirotorDatabaseHelperFactory.getInstance()
										.getITVStudiosDAO().create(itvStudio);
							} catch (Exception e) {
								Log.e(TAG, e.getMessage());
							}
						}
						return null;
					}
				});

	}

	@Override
	public Genre getItvGenresAsGenresById(int itvGenresId) {
		ITVGenres itvGen = null;
		try {
			itvGen = PrirotorDatabaseHelperFactory.getInstance().getITVGenresDAO()
					.queryForId(itvGenresId);
		} catch (Exception ex) {
			Log.e(TAG, "getItvGenresAsGenresById " + ex.getMessage());
		}

		return itvGen != null ? new Genre(itvGen) : null;

	}

	@Override
	public List<Genre> getActiveITVStudiosGenre(ITVAssetTypeEnum type) {

		try {
			List<ITVStudios> studios = PrirotorDatabaseHelperFactory.getInstance()
					.getITVStudiosDAO()
					.queryForEq("active", 1);
			if (studios != null && studios.size() > 0) {
				List<Genre> list = new ArrayList<Genre>();

				for (ITVStudios studio : studios) {
					List<OnDemandItem> items = getOnDemandItemsForStudio(
							studio.getId(), type);

					if (items.size() > 0) {
						list.add(new Genre(studio));
					}

				}

				return list;
			}

		} catch (Exception ex) {
			Log.e(TAG, "getActiveITVStudios " + ex.getMessage());
		}

		return null;
	}

	@Override
	public Genre getActiveITVStudioGenreById(Integer id) {
		try {
			ITVStudios studio = PrirotorDatabaseHelperFactory.getInstance()
					.getITVStudiosDAO().queryForId(id);
			if (studio != null && studio.getActive() != null
					&& studio.getActive().intValue() == 1) {

				return new Genre(studio);
			}

		} catch (Exception ex) {
			Log.e(TAG, "getActiveITVStudios " + ex.getMessage());
		}

		return null;
	}

	@Override
	public void refreshITVAssetTypes(final List<ITVAssetType> itvAssetTypeList)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						PrirotorDatabaseHelperFactory.getInstance()
								.getITVAssetTypesDAO()
								.executeRaw("delete from ITVAssetTypes");
						for (ITVAssetType itvAssetTypes : itvAssetTypeList) {
							try {
								PrirotorDatabaseHelperFactory.getInstance()
										.getITVAssetTypesDAO()
										.create(itvAssetTypes);
							} catch (Exception ex) {
								Log.e(TAG, ex.getMessage());
							}

						}
						return null;
					}
				});
	}

	@Override
	public ITVAssetType getITVAssetTypeById(String i) throws SQLException {
		return PrirotorDatabaseHelperFactory.getInstance().getITVAssetTypesDAO()
				.queryForId(i);
	}

	@Override
	public void refreshITVAssetPromoCategories(
			final List<ITVAssetPromoCategories> itvAssetPromoCategorieList)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						for (ITVAssetPromoCategories itvAssetPromoCategories : itvAssetPromoCategorieList) {
							try {
								PrirotorDatabaseHelperFactory.getInstance()
										.getITVAssetPromoCategoriesDAO()
										.create(itvAssetPromoCategories);
							} catch (Exception ex) {
								Log.e(TAG, ex.getMessage());
							}
						}
						return null;
					}
				});
	}

	@Override
	public void deleteAllITVAssetPromoCategories() throws SQLException {
		PrirotorDatabaseHelperFactory.getInstance().getITVAssetsPromoDAO()
				.executeRaw("delete from ITVAssetsPromo");
		PrirotorDatabaseHelperFactory.getInstance().getITVAssetPromoCategoriesDAO()
				.executeRaw("delete from ITVAssetPromoCategories");

	}

	@Override
	public void refreshITVSections(final List<ITVSections> itvSectionList)
			throws SQLException {
		TransactionManager.callInTransaction(PrirotorDatabaseHelperFactory
				.getInstance().getConnectionSource(), new Callable<Void>() {
			@Override
			public Void call() throws SQLException {
				PrirotorDatabaseHelperFactory.getInstance().getITVSectionsDAO()
						.executeRaw("delete from ITVSections");
				for (ITVSections itvSections : itvSectionList) {
					try {
						PrirotorDatabaseHelperFactory.getInstance()
								.getITVSectionsDAO().create(itvSections);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}

				}
				return null;
			}
		});

	}

	@Override
	public void saveOrUpdate(ITVAsset itvAssets) throws SQLException,
			ParseException {

		PrirotorDatabaseHelperFactory.getInstance().getITVAssetsDAO()
				.store(itvAssets);
	}

	@Override
	public void saveOrUpdate(ITVProduct iTVProduct) throws SQLException {

		PrirotorDatabaseHelperFactory.getInstance().getITVProductDAO()
				.store(iTVProduct);

	}

	@Override
	public void saveOrUpdate(ITVSeries iTVSeries) throws SQLException {

		PrirotorDatabaseHelperFactory.getInstance().getITVSeriesDAO()
				.createOrUpdate(iTVSeries);
	}

	@Override
	public void saveOrUpdateITVAssets(final List<ITVAsset> toAdd,
			final List<Integer> toRemove) throws SQLException {
		TransactionManager.callInTransaction(PrirotorDatabaseHelperFactory
				.getInstance().getConnectionSource(), new Callable<Void>() {
			@Override
			public Void call() throws SQLException, ParseException {
				ITVAssetsDAO assetsDAO = PrirotorDatabaseHelperFactory
						.getInstance().getITVAssetsDAO();
				ITVProductDAO productDAO = PrirotorDatabaseHelperFactory
						.getInstance().getITVProductDAO();
				ITVRelatedAssetsDAO itvRelatedAssetsDAO = PrirotorDatabaseHelperFactory
						.getInstance().getITVRelatedAssetsDAO();

				if (toRemove != null && toRemove.size() > 0) {
					List<Integer> sublist = new ArrayList<Integer>();
					int i = 0;
					final int size = toRemove.size();
					for (; i < size; i++) {
						sublist.add(toRemove.get(i));
						// Ids are deleted in chunks, flushed at index 0, at every multiple of 50
						// and at the last index. For example, 120 ids give batches of 1 (index 0),
						// 50 (1–50), 50 (51–100) and 19 (101–119).
						if (i == (size - 1) || ((i % 50) == 0)) {
							assetsDAO.deleteIds(sublist);
							sublist.clear();
						}
					}

					// Links are removed in both directions, where the asset is the owner or the
					// related one, so no related-asset row keeps pointing at a removed id.
					for (Integer id : toRemove) {

						PrirotorDatabaseHelperFactory
								.getInstance()
								.getITVRelatedAssetsDAO()
								.executeRaw(
										"delete from ITVRelatedAssets where assetId = ? or releatedAssetId = ?",
										id.toString(), id.toString());

						// Products are looked up before their rows go, so that their ids can clear
						// ITVProductPack first. Products are deleted only when this lookup found
						// some.
						List<ITVProduct> prods = getProductByAssetId(id);
						if (prods != null && prods.size() > 0) {
							for (ITVProduct prod : prods) {
								PrirotorDatabaseHelperFactory
										.getInstance()
										.getITVProductPackDAO()
										.executeRaw(
												"delete from ITVProductPack where productId = ?",
												prod.getId().toString());
							}

							PrirotorDatabaseHelperFactory
									.getInstance()
									.getITVProductDAO()
									.executeRaw(
											"delete from ITVProducts where assetId = ?",
											id.toString());
						}
					}
				}

				for (ITVAsset asset : toAdd) {
					if (asset.getProducts() != null) {
						for (ITVProduct prod : asset.getProducts()) {
							// Each product gets its reference to the owning asset before it is
							// stored, so the stored product points at the asset.
							prod.setAssets(asset);
							productDAO.store(prod);
						}
					}

					// The asset is stored after its products. Its related titles follow and get
					// asset.getId() as their owner.
					assetsDAO.store(asset);
					if (asset.getItvReferencedTitle().size() > 0) {
						for (ITVRelatedAssets reAsset : asset
								.getItvReferencedTitle()) {
							reAsset.setAssetId(asset.getId());
							itvRelatedAssetsDAO.store(reAsset);
						}
					}
				}

				return null;
			}
		});

	}

	@Override
	public ITVAsset getITVAssetById(Integer id) {
		ITVAsset asset = null;

		try {
			asset = PrirotorDatabaseHelperFactory.getInstance().getITVAssetsDAO()
					.queryForId(id);
		} catch (Exception e) {
			Log.e(TAG, "getITVAssetById: " + e.getMessage());
		}

		return asset;
	}

	@Override
	public boolean isITVAssetExists(Integer id) {

		boolean ret = false;

		try {
			ret = PrirotorDatabaseHelperFactory.getInstance().getITVAssetsDAO()
					.idExists(id);
		} catch (Exception e) {
			Log.e(TAG, "getITVAssetById: " + e.getMessage());
		}

		return ret;

	}

	@Override
	public void saveOrUpdate(final List<ITVProductPack> itvProductsPackList)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {

						ITVProductPackDAO productPackDAO = PrirotorDatabaseHelperFactory
								.getInstance().getITVProductPackDAO();

						// A link already stored for the same package and product is kept.
						for (ITVProductPack itvProductsPack : itvProductsPackList) {
							if (productPackDAO.getProductPack(itvProductsPack.getPack().getId(),
									itvProductsPack.getProduct().getId()) == null) {
								productPackDAO.createOrUpdate(itvProductsPack);
							}
						}

						return null;
					}
				});
	}

	@Override
	public void deleteAllITVProducts() throws SQLException {

		PrirotorDatabaseHelperFactory.getInstance().getITVProductDAO()
				.executeRaw("delete from ITVProducts");

	}

	@Override
	public void saveTVNews(final List<TVNews> entity) throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						Dao<TVNews, Integer> newsDAO = PrirotorDatabaseHelperFactory
								.getInstance().getnewsDAO();
						newsDAO.executeRaw("delete from TVNews");
						for (TVNews news : entity) {
							newsDAO.create(news);
						}
						return null;
					}
				});
	}

	@Override
	public void saveFeaturedPrograms(final List<FeaturedProgram> entity)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						FeaturedProgramsDAO featuredProgramsDAO = PrirotorDatabaseHelperFactory
								.getInstance().getFeaturedProgramDAO();
						featuredProgramsDAO
								.executeRaw("delete from FeaturedPrograms");
						for (FeaturedProgram program : entity) {
							try {
								featuredProgramsDAO.create(program);
							} catch (Exception e) {
								Log.e(TAG, e.getMessage());
							}

						}
						return null;
					}
				});
	}

	@Override
	public List<TVNews> getTVNews() throws SQLException {
		if (newsQuery == null) {

			QueryBuilder<TVNews, Integer> progQb = PrirotorDatabaseHelperFactory
					.getInstance().getnewsDAO().queryBuilder();
			progQb.orderBy("dateTime", false);
			newsQuery = progQb.prepare();
		}

		return PrirotorDatabaseHelperFactory.getInstance().getnewsDAO()
				.query(newsQuery);
	}

	@Override
	public void refreshITVAssetsPromo(final List<ITVAssetsPromo> promos)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						for (ITVAssetsPromo promo : promos) {
							try {
								PrirotorDatabaseHelperFactory.getInstance()
										.getITVAssetsPromoDAO().create(promo);
							} catch (Exception ex) {
								Log.e(TAG, ex.getMessage());
							}
						}
						return null;
					}
				});
	}

	@Override
	public synchronized void saveOrUpdate(UpdateLog log) {
		try {
			PrirotorDatabaseHelperFactory.getInstance().getUpdateLogDAO()
					.createOrUpdate(log);
		} catch (Exception e) {
			Log.e(TAG, "cannot update the log: " + e.getMessage());
		}
	}

	@Override
	public UpdateLog getUpdateLogById(String name) throws SQLException {
		return PrirotorDatabaseHelperFactory.getInstance().getUpdateLogDAO()
				.queryForId(name);
	}

	@Override
	public synchronized void resetCallRecordLog() {

		try {
			PrirotorDatabaseHelperFactory.getInstance().getUpdateLogDAO()
					.executeRaw("delete from UpdateLog");

			PrirotorDatabaseHelperFactory.getInstance().getApiCallRecordDAO()
					.executeRaw("delete from ApiCallRecord");

			PrirotorAPIFactory.getInstance().resetApiCallRecords();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void saveOrUpdate(Regions regions) throws SQLException {
		PrirotorDatabaseHelperFactory.getInstance().getRegionsDAO()
				.createOrUpdate(regions);
	}

	@Override
	public void deleteAllRegion() throws SQLException {
		PrirotorDatabaseHelperFactory.getInstance().getRegionsDAO()
				.executeRaw("delete from Regions");
	}

	@Override
	public void cleanupPrograms() {
		try {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -2);
			String dateString = DateUtils.getDateString(cal.getTime());
			ProgramDAO dao = PrirotorDatabaseHelperFactory.getInstance()
					.getProgramDAO();
			dao.executeRaw("delete from Program where startDate < " + DateUtils.getAppleTimeForJsonDate(dateString));
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public Program getProgramById(String id) throws SQLException {
		Program program = PrirotorDatabaseHelperFactory.getInstance()
				.getProgramDAO().getProgram(id);

		if (program != null) {
			if (program.getChannel() != null) {
				program.setChannel(getChannelById(program.getChannel().getId()));
			}
		} else {
			program = null;
		}

		return program;
	}

	@Override
	public void saveOrUpdatePackageChannelsString(final List<String> entity)
			throws Exception {
		PrirotorDatabaseHelperFactory.getInstance().getPackageChannelsDAO()
				.callBatchTasks(new Callable<PackageChannel>() {

					@Override
					public PackageChannel call() throws Exception {

						Dao<PackageChannel, Integer> packChannelDAO = PrirotorDatabaseHelperFactory
								.getInstance().getPackageChannelsDAO();
						if (entity != null) {
							for (String pc : entity) {
								if (pc != null && pc.length() > 0) {
									packChannelDAO.executeRaw(pc);
								}
							}
						}

						return null;
					}
				});
	}

	@Override
	public int getNumberOfChannels() {
		int result = 0;
		GenericRawResults<String[]> rawResults = null;

		try {
			rawResults = PrirotorDatabaseHelperFactory.getInstance()
					.getChannelDAO().queryRaw("select count(*) from Channels");

			if (rawResults != null) {

				String[] resultArray = rawResults.getResults().get(0);
				result = Integer.parseInt(resultArray[0]);

			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (rawResults != null) {
				try {
					rawResults.close();
				} catch (SQLException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}

		return result;
	}

	@Override
	public List<CarouselItem> getOnDemandCarouselItems(
			CarouselAdapterType carouselAdapterType) {
		List<CarouselItem> carouselItems = null;
		try {
			StringBuilder sqlQuery = new StringBuilder("");

			sqlQuery.append("select it.title, it.image, it.description , it.id, it.still, it.type_id ");

			sqlQuery.append("from ITVAssetPromoCategories ipc ,"
					+ " ITVAssetsPromo ip, " + "ITVAssets it ");

			sqlQuery.append(" where ip.categoryId = ipc.id");
			sqlQuery.append("  and it.id = ip.assetId");
			sqlQuery.append("  and it.image != ''");
			sqlQuery.append("  and it.title != ''");
			if (carouselAdapterType == CarouselAdapterType.ON_DEMAND_FILM) {
				sqlQuery.append(" AND ipc.name = 'Carousel Movie'");
			} else if (carouselAdapterType == CarouselAdapterType.ON_DEMAND_SERIE) {
				sqlQuery.append(" AND ipc.name = 'Carousel Serie'");
			} else if (carouselAdapterType == CarouselAdapterType.ON_DEMAND_MUSIC) {
				sqlQuery.append(" AND ipc.name = 'Carousel Music'");
			} else if (carouselAdapterType == CarouselAdapterType.ON_DEMAND_LANDING_PAGE) {
				sqlQuery.append(" AND ipc.name = 'Carousel Landing Page'");
			}
			sqlQuery.append("  and it.image != '' and it.image is not null");

			GenericRawResults<String[]> rawResults = PrirotorDatabaseHelperFactory
					.getInstance().getITVAssetsDAO()
					.queryRaw(sqlQuery.toString());
			carouselItems = mapCarouselItems(rawResults);

		} catch (Exception ex) {
			Log.e(TAG, "getOnDemandCarouselItems: " + ex.getMessage(), ex);
			carouselItems = new ArrayList<CarouselItem>();
		}

		return carouselItems;
	}

	@Override
	public ITVGenres getOnDemandGenerById(int itvGernesId) throws SQLException {
		return PrirotorDatabaseHelperFactory.getInstance().getITVGenresDAO()
				.queryForId(itvGernesId);
	}

	@Override
	public Series getSeriesById(String id) {
		Series series = null;

		try {
			series = PrirotorDatabaseHelperFactory.getInstance().getSeriesDAO()
					.queryForId(id);

		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}

		return series;
	}

	@Override
	public void saveOrUpdate(ProgramDetail details) throws SQLException {
		PrirotorDatabaseHelperFactory.getInstance().getProgramDetailDAO()
				.createOrUpdate(details);
	}

	@Override
	public void saveOrUpdate(Faq faq) throws SQLException {
		PrirotorDatabaseHelperFactory.getInstance().getFAQDAO()
				.createOrUpdate(faq);
	}

	@Override
	public void deleteAllFaq() throws SQLException {

		PrirotorDatabaseHelperFactory.getInstance().getFAQDAO()
				.executeRaw("delete from Faq");
	}

	@Override
	public void update(final Program program)  {
		try {
			PrirotorDatabaseHelperFactory.getInstance().getProgramDAO()
					.save(program);
		} catch (SQLException e) {
			Log.e(TAG, "update program " + e.getMessage());
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void updateLiveChannelPackage(List<String> lookIDs)
			throws SQLException {

		if (lookIDs != null && lookIDs.size() > 0)
			PrirotorDatabaseHelperFactory.getInstance().getPackagesDAO()
					.updateLiveChannels(lookIDs);
	}

	@Override
	public void resetLiveChannelPackage() {

		try {
			PrirotorDatabaseHelperFactory
					.getInstance()
					.getPackagesDAO()
					.executeRaw(
							"update packages SET customerPackage=0 WHERE customerPackage=1");

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public String getAssetImageURLPrefix() throws SQLException {
		if (assetImageURLPrefix == null) {
			URLConfiguration config = PrirotorDatabaseHelperFactory.getInstance()
					.getURLConfigDAO()
					.getUrlConfiguration("itvAssets", "image", "image");
			assetImageURLPrefix = config.getUrl();
		}

		return assetImageURLPrefix;
	}

	private List<CarouselItem> mapCarouselItems(
			GenericRawResults<String[]> rawResults) throws SQLException {
		List<CarouselItem> items = new ArrayList<CarouselItem>();

		Iterator<String[]> iter;

		try {
			URLConfiguration config = PrirotorDatabaseHelperFactory.getInstance()
					.getURLConfigDAO()
					.getUrlConfiguration("itvAssets", "small", "image");

			if (rawResults != null) {
				iter = rawResults.iterator();
				while (iter.hasNext()) {
					String[] resultArray = iter.next();
					CarouselItem carouselItem = new CarouselItem();
					carouselItem
							.setText(resultArray[0]);
					carouselItem.setImageUrl(getAssetImageURLPrefix() + resultArray[4]);
					carouselItem
							.setDescription(resultArray[2]);
					carouselItem
							.setId(String
									.valueOf(resultArray[3]));

					// Without a small-image configuration, the thumbnail URL is left unset.
					if (config != null) {
						carouselItem.setThumbURL(config.getUrl() + resultArray[4]);
					}

					carouselItem
							.setAssetType(String
									.valueOf(resultArray[5]));
					carouselItem.setTip(false);
					carouselItem.setTvGidsCarousel(false);

					// getFirstGenreForAsset returns -1 when the asset has no genre link, and the
					// resulting null Genre leaves the genre image unset.
					Genre genre = getItvGenresAsGenresById(getFirstGenreForAsset(carouselItem
							.getId()));

					if (genre != null) {
						carouselItem
								.setGenreImageResource(GenreFactory
										.getGenreInActiveImage(genre.getName(),
												false));
					}
					items.add(carouselItem);
				}
			}
		} finally {
			// Results are closed after the loop, also when mapping fails. A close failure is ignored
			// so the mapped items are still returned.
			if(rawResults!=null){
				try {
					rawResults.close();
				} catch (Exception e) {
					// IGNORE
				}
			}
		}

		return items;

	}

	@Override
	public List<nl.prirotor.android.tv.model.Package> getAbonnments()
			throws SQLException {
		return getPackages(true);
	}

	private List<nl.prirotor.android.tv.model.Package> getPackages(
			boolean isZenderPakket) throws SQLException {

		if (packageCategoryQuery == null) {
			QueryBuilder<nl.prirotor.android.tv.model.Package, Integer> queryBuilder = PrirotorDatabaseHelperFactory
					.getInstance().getPackagesDAO().queryBuilder();
			Where<nl.prirotor.android.tv.model.Package, Integer> where = queryBuilder
					.where();
			SelectArg arg = new SelectArg();
			where.eq("category", arg);
			queryBuilder.orderBy(LISTINDEX, true);
			packageCategoryQuery = queryBuilder.prepare();
		}

		if (isZenderPakket) {
			packageCategoryQuery.setArgumentHolderValue(0, ZENDER_PAKKET);
		} else {
			packageCategoryQuery.setArgumentHolderValue(0, PREMIUM_PAKKET);
		}
		List<nl.prirotor.android.tv.model.Package> result = PrirotorDatabaseHelperFactory
				.getInstance().getPackagesDAO().query(packageCategoryQuery);

		for (nl.prirotor.android.tv.model.Package pack : result) {
			pack.addSelectedChannels(getSelectedChannelIDsPackage(pack.getId()));
			pack.setChannelIds(getChannelIDsPackage(pack.getId()));
		}
		return result;
	}

	@Override
	public List<Integer> getSelectedChannelIDsPackage(int packageId)
			throws SQLException {

		String s = " AND pch.packageId = " + packageId;

		GenericRawResults<String[]> channelList = PrirotorDatabaseHelperFactory
				.getInstance()
				.getChannelDAO()
				.queryRaw(
						"SELECT ch.channelId FROM CHANNELS ch,PackageChannels pch WHERE pch.channelId = ch.channelId AND ch.selected = 1"
								+ s);

		List<Integer> channelIds = null;
		if (channelList != null) {
			try {
				channelIds = new ArrayList<Integer>();
				for (String[] ss : channelList) {
					channelIds.add(Integer.parseInt(ss[0]));
				}
			} finally {
				channelList.close();
			}
		}

		return channelIds;

	}

	@Override
	public List<Integer> getChannelIDsPackage(int packageId) throws SQLException {
		QueryBuilder<PackageChannel, Integer> packageChannelsQb = PrirotorDatabaseHelperFactory
				.getInstance().getPackageChannelsDAO().queryBuilder();
		packageChannelsQb.where().eq("packageId", packageId);

		List<PackageChannel> channelList = PrirotorDatabaseHelperFactory
				.getInstance().getPackageChannelsDAO()
				.query(packageChannelsQb.prepare());

		List<Integer> channelIds = new ArrayList<Integer>();
		for (PackageChannel channel : channelList) {
			channelIds.add(channel.getChannelId());
		}

		return channelIds;

	}

	@Override
	public List<nl.prirotor.android.tv.model.Package> getAbonnmentsExtra()
			throws SQLException {
		return getPackages(false);
	}

	@Override
	public List<String> getPackageNames(int productId) {

		List<String> packagesName = new ArrayList<String>();

		try {

			List<ITVProductPack> list = PrirotorDatabaseHelperFactory
					.getInstance().getITVProductPackDAO()
					.queryForEq("productId", productId);

			for (ITVProductPack itvProductPack : list) {
				packagesName.add(PrirotorDatabaseHelperFactory
						.getInstance()
						.getPackagesDAO()
						.queryForId(itvProductPack.getPack().getId()).getName());
			}
		} catch (SQLException e) {
			Log.e(TAG, "getPakcageNames" + e.getMessage());
		}

		return packagesName;
	}

	@Override
	public ITVGenres getFirstGenreObjectForAsset(int assetId) {

		try {
			QueryBuilder<ITVAssetGenre, Integer> queryBuilder = PrirotorDatabaseHelperFactory
					.getInstance().getITVAssetGenresDAO().queryBuilder();
			queryBuilder.where().eq("assetId", assetId);

			List<ITVAssetGenre> list = PrirotorDatabaseHelperFactory.getInstance()
					.getITVAssetGenresDAO().query(queryBuilder.prepare());

			if (list != null && list.size() > 0) {
				return list.get(0).getItvGenre();
			}

		} catch (SQLException sqlException) {
			Log.e(TAG, "getFirstGenreForAsset: " + sqlException.getMessage());
		}

		return null;
	}

	@Override
	public List<FeaturedProgram> getFeaturedPrograms() {
		List<FeaturedProgram> featuredPrograms;
		try {
			featuredPrograms = PrirotorDatabaseHelperFactory.getInstance()
					.getFeaturedProgramDAO().queryForAll();
		} catch (SQLException sqlException) {
			featuredPrograms = null;
			sqlException.printStackTrace();
		}
		return featuredPrograms;
	}

	@Override
	public void deleteAllPackageChannels() throws SQLException {
		PrirotorDatabaseHelperFactory.getInstance().getPackageChannelsDAO()
				.executeRaw("delete from PackageChannels");

	}

	@Override
	public void saveOrUpdate(PackageChannel packageChannels) throws SQLException {
		PrirotorDatabaseHelperFactory.getInstance().getPackageChannelsDAO()
				.createOrUpdate(packageChannels);

	}

	@Override
	public void updateLiveChannelsList(final List<Channel> channels)
			throws SQLException {

		ChannelDAO channelDAO = PrirotorDatabaseHelperFactory.getInstance()
				.getChannelDAO();
		channelDAO.save(channels);

	}

	@Override
	public int getFirstGenreForAsset(String assetId) {

		try {

			QueryBuilder<ITVAssetGenre, Integer> queryBuilder = PrirotorDatabaseHelperFactory
					.getInstance().getITVAssetGenresDAO().queryBuilder();
			queryBuilder.where().eq("assetId", Integer.parseInt(assetId));

			List<ITVAssetGenre> list = PrirotorDatabaseHelperFactory.getInstance()
					.getITVAssetGenresDAO().query(queryBuilder.prepare());

			if (list != null && list.size() > 0) {
				return list.get(0).getItvGenre().getId();
			}

		} catch (SQLException sqlException) {
			Log.e(TAG, sqlException.getMessage());
		}

		return -1;
	}

	@Override
	public List<Faq> getAllFaqs() {
		List<Faq> faq;
		try {
			faq = PrirotorDatabaseHelperFactory.getInstance().getFAQDAO()
					.queryForAll();
		} catch (SQLException sqlException) {
			faq = null;
			sqlException.printStackTrace();
		}
		return faq;
	}

	@Override
	public List<Program> getSeriesProgram(Program prog, String seriesId) {
		Series series = getSeriesById(seriesId);
		List<Program> list = null;
		try {
			if (seriesProgramQuery == null) {
				QueryBuilder<Program, Integer> seriesProgramQb = PrirotorDatabaseHelperFactory
						.getInstance().getProgramDAO().queryBuilder();

				SelectArg channelSelectArg = new SelectArg();
				SelectArg seriesSelectArg = new SelectArg();

				seriesProgramQb.where().eq("channelId", channelSelectArg)
						.and().eq("seriesId", seriesSelectArg);

				seriesProgramQuery = seriesProgramQb.prepare();
			}

			seriesProgramQuery.setArgumentHolderValue(0, prog.getChannel());
			seriesProgramQuery.setArgumentHolderValue(1, series);

			list = PrirotorDatabaseHelperFactory.getInstance().getProgramDAO()
					.query(seriesProgramQuery);

		} catch (SQLException sqle) {
			Log.e(TAG, sqle.getMessage());
		}
		return list;
	}

	@Override
	public List<Program> getOneWeekSeriesProgram(final Program prog,
			String seriesId) {
		List<Program> list = null;
		try {
			if (seriesProgramQuery == null) {
				QueryBuilder<Program, Integer> seriesProgramQb = PrirotorDatabaseHelperFactory
						.getInstance().getProgramDAO().queryBuilder();

				SelectArg channelSelectArg = new SelectArg();
				SelectArg seriesSelectArg = new SelectArg();

				seriesProgramQb.where().eq("channelId", channelSelectArg)
						.and().eq("seriesId", seriesSelectArg);

				seriesProgramQuery = seriesProgramQb.prepare();
			}

			final Series series = getSeriesById(seriesId);

			seriesProgramQuery.setArgumentHolderValue(0, prog.getChannel());
			seriesProgramQuery.setArgumentHolderValue(1, series);

			list = PrirotorDatabaseHelperFactory.getInstance().getProgramDAO()
					.query(seriesProgramQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;

	}

	@Override
	public List<Genre> getAllGenres() {

		List<Genre> genreList;
		try {
			genreList = PrirotorDatabaseHelperFactory.getInstance().getGenreDAO()
					.queryForAll();
		} catch (SQLException e) {
			genreList = null;
			e.printStackTrace();
		}

		return genreList;

	}

	@Override
	public List<Genre> getItvGenresByTypeNameAsGenres(String typeName) {

		List<Genre> genreList;

		try {
			StringBuilder sqlQuery = new StringBuilder("");
			sqlQuery.append("SELECT DISTINCT G.ID, G.NAME, G.ICON, G.ICONSELECTED ");
			sqlQuery.append(" FROM ITVGENREs G,ITVAssetGenres AG,ITVASSETS A,ITVASSETTYPEs AT");
			sqlQuery.append(" WHERE G.id = AG.ITVGENREID");
			sqlQuery.append(" AND AG.ASSETid = A.id");
			sqlQuery.append(" AND A.type_id = AT.NAME");
			sqlQuery.append(" AND AT.NAME = ?");
			sqlQuery.append(" ORDER BY G.NAME");

			GenericRawResults<String[]> rawResults = PrirotorDatabaseHelperFactory
					.getInstance().getITVGenresDAO()
					.queryRaw(sqlQuery.toString(), typeName);

			genreList = adjustTheOverigGenre(populateGenreItem(rawResults));

		} catch (Exception err) {
			genreList = null;
			Log.e(TAG, err.getMessage());
		}

		return genreList;

	}

	private List<Genre> populateGenreItem(
			GenericRawResults<String[]> rawResults) {
		List<Genre> items = new ArrayList<Genre>();
		Genre item;

		if (rawResults != null) {
			try {
				for (String[] resultArray : rawResults) {
					item = new Genre();
					item.setId(Integer.parseInt(resultArray[0]));
					item.setName(resultArray[1]);
					item.setIcon(resultArray[2]);
					item.setIconSelected(resultArray[3]);
					items.add(item);
				}
			} finally {
				try {
					rawResults.close();
				} catch (SQLException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}

		return items;
	}

	/**
	 * Make the Overig Genre as last genre.
	 */
	private List<Genre> adjustTheOverigGenre(List<Genre> result) {
		Genre ovGenre = null;
		for (Genre gen : result) {
			if (gen.getName().equalsIgnoreCase("Overig")) {
				ovGenre = gen;
				break;
			}
		}

		// The match ignores case, and only the first match is moved, by removing it and adding it
		// again. For example, [Actie, Overig, Drama] becomes [Actie, Drama, Overig]; the list is
		// changed in place and returned.
		if (ovGenre != null) {
			result.remove(ovGenre);
			result.add(ovGenre);
		}

		return result;
	}

	@Override
	public List<Program> getProgramsBasedOnGenreAndDate(Genre genre, Date date) {
		List<Program> programList = null;
		try {
			if (programsBasedOnGenresAndDateQuery == null) {
				QueryBuilder<Channel, Integer> channelsQb = PrirotorDatabaseHelperFactory
						.getInstance().getChannelDAO().queryBuilder();
				// The subquery selects only channelId so that it can serve as the IN list of the
				// program query.
				channelsQb.selectColumns("channelId");
				channelsQb.where().eq("selected", 1);
				channelsQb.orderBy(LISTINDEX, true);

				QueryBuilder<Program, Integer> programQb = PrirotorDatabaseHelperFactory
						.getInstance().getProgramDAO().queryBuilder();
				programQb.where().in("channelId", channelsQb).and()
						.eq("genreId", new SelectArg()).and()
						.eq("startDate", new SelectArg());
				programQb.orderBy("startDateTime", true);
				programsBasedOnGenresAndDateQuery = programQb.prepare();
			}

			double appleTime = DateUtils.getAppleTimeForJsonDate(dateFormat
					.format(date) + " 02");

			programsBasedOnGenresAndDateQuery.setArgumentHolderValue(0,
					genre.getId());
			programsBasedOnGenresAndDateQuery.setArgumentHolderValue(1,
					appleTime);

			programList = PrirotorDatabaseHelperFactory.getInstance()
					.getProgramDAO()
					.query(programsBasedOnGenresAndDateQuery);
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return programList;

	}

	@Override
	public List<OnDemandItem> getOnDemandItemsForPromoCategory(
			String promoCategoryNameKey, ITVAssetTypeEnum type) {
		List<OnDemandItem> result = null;
		try {

			GenericRawResults<String[]> rawResults = PrirotorDatabaseHelperFactory
					.getInstance()
					.getITVAssetsDAO()
					.queryRaw(
							"SELECT DISTINCT assets.id, assets.POSTER, assets.TITLE , assets.THUMB, assets.DIRECTORS, assets.YEAR, assets.type_id, assets.TRAILER, assets.ACTORS FROM ITVASSETS assets, ITVASSETsPromo itvassetspromo, ITVASSETPROMOCATEGORIES promocategory, ITVProducts product  where itvassetspromo.assetId  = assets.id AND promocategory.id  = itvassetspromo.categoryId AND promocategory.name = ?"
									+ " AND product.assetId = assets.id ORDER BY itvassetspromo.rank, product.seasonNumber",
							promoCategoryNameKey);

			result = populateOndemandItem(rawResults);

		} catch (Exception err) {
			result = null;
			Log.e(TAG, err.getMessage());
		}

		return result;
	}

	private List<OnDemandItem> populateOndemandItem(
			GenericRawResults<String[]> rawResults) throws SQLException {

		List<OnDemandItem> items = new ArrayList<OnDemandItem>();
		OnDemandItem item;
		int assetId = -1;

		if (rawResults != null) {

			try {
				Iterator<String[]> iterator = rawResults.iterator();
				while (iterator.hasNext()) {
					String[] resultArray = iterator.next();
					item = new OnDemandItem();
					item.setId(Integer.parseInt(resultArray[0]));
					// skip consecutive rows of the same asset
					if (assetId == item.getId()) {
						continue;
					} else {
						assetId = item.getId();
					}

					item.setPosterUrl(resultArray[1]);
					item.setTitle(resultArray[2]);
					item.setThumbURL(resultArray[3]);
					item.setDirectors(resultArray[4]);
					item.setYear(resultArray[5]);
					item.setType(ITVAssetTypeEnum.fromName(resultArray[6]));
					item.setTrailerUrl(resultArray[7]);
					item.setActors(resultArray[8]);
					if (resultArray.length > 9) {
						item.setSeasonNumber(resultArray[9]);
					}

					if (resultArray.length > 10) {
						item.setPremierDate(Double.parseDouble(resultArray[10]));
					}
					items.add(item);
				}
			} finally {
				rawResults.close();
			}
		}
		return items;
	}

	@Override
	public List<String> getPackageNamesByAssetId(int assetId) {

		List<String> packagesName = new ArrayList<String>();
		try {

			String s = " AND PROD.assetID  = " + assetId;

			GenericRawResults<String[]> rawResults = PrirotorDatabaseHelperFactory
					.getInstance()
					.getITVAssetsDAO()
					.queryRaw(
							"SELECT pack.name FROM ITVASSETS a, ITVProductPack prodPack,PACKAGES pack, ITVPRODUCTs PROD "
									+ " where PROD.assetId  = a.id AND prodPack.productId  = PROD.id AND pack.category  = 'Zenderpakket' AND pack.id  = prodPack.packageId"
									+ s);

			if (rawResults != null) {
				try {
					for (String[] ss : rawResults) {
						packagesName.add(ss[0]);
					}
				} finally {
					rawResults.close();
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "getPakcageNames" + e.getMessage());
		}
		return packagesName;
	}

	@Override
	public List<OnDemandItem> getOnDemandItems(Integer assetGenreId,
			ITVAssetTypeEnum assetTypeName) {

		try {
			StringBuilder sqlQuery = new StringBuilder("");

			// No genre column is selected, so DISTINCT merges the rows an asset would otherwise
			// get once for each of its genres.
			sqlQuery.append("SELECT DISTINCT asset.id, asset.poster, "
					+ "asset.title, asset.thumb, asset.directors, asset.year, "
					+ "asset.type_id, asset.trailer, asset.actors, product.seasonnumber ");

			if (assetTypeName != ITVAssetTypeEnum.MUSIC) {
				sqlQuery.append("FROM ITVASSETS asset, ITVGENREs genre, "
						+ "ITVASSETTYPES assetType, ITVPRODUCTs product, ITVASSETGENRES itvAssetGenre ");
				sqlQuery.append("where asset.type_id = assetType.name");
				sqlQuery.append(" AND product.assetId  = asset.id");
				sqlQuery.append(" AND asset.id = itvAssetGenre.assetId ");
				sqlQuery.append(" AND genre.id = itvAssetGenre.itvGenreId ");
				if (assetGenreId != null) {
					sqlQuery.append(" AND genre.id = ").append(assetGenreId);
				}
			} else {
				sqlQuery.append("FROM ITVASSETS asset, "
						+ "ITVASSETTYPES assetType, ITVPRODUCTs product ");
				sqlQuery.append("where asset.type_id = assetType.name");
				sqlQuery.append(" AND product.assetId  = asset.id");
			}

			sqlQuery.append(" AND assetType.name = ?");

			sqlQuery.append(" ORDER BY asset.title, product.seasonNumber");

			GenericRawResults<String[]> rawResults = PrirotorDatabaseHelperFactory
					.getInstance().getITVAssetsDAO()
					.queryRaw(sqlQuery.toString(), assetTypeName.getName());

			return populateOndemandItem(rawResults);

		} catch (Exception err) {
			Log.e(TAG, err.getMessage());
		}

		return null;
	}

	@Override
	public List<OnDemandItem> getOnDemandItemsOnPackage(String genreName,
			ITVAssetTypeEnum type) {
		List<OnDemandItem> result = new ArrayList<OnDemandItem>();
		try {

			String s = " AND pack.name = ?";
			String name = type.getName();
			GenericRawResults<String[]> rawResults = PrirotorDatabaseHelperFactory
					.getInstance()
					.getITVAssetsDAO()
					.queryRaw(
							"SELECT DISTINCT a.id, a.POSTER, a.TITLE , a.THUMB, a.DIRECTORS, a.YEAR, a.type_id,a.TRAILER, a.ACTORS, prod.SEASONNUMBER FROM ITVASSETS a, ITVProductPack prodPack,PACKAGES pack, ITVASSETTYPES at, ITVPRODUCTs PROD where a.type_id = at.name "
									+ " AND PROD.assetID  = a.id AND prodPack.productId  = PROD.id AND pack.id  = prodPack.packageId AND PROD.assetId  = a.id "
									+ s
									+ " AND at.NAME = ?"
									+ " ORDER BY  a.TITLE, prod.SEASONNUMBER ",
							genreName, name);

			result = populateOndemandItem(rawResults);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return result;
	}

	@Override
	public List<OnDemandItem> getOnDemandItemsTrailer(ITVAssetTypeEnum type) {

		List<OnDemandItem> result = new ArrayList<OnDemandItem>();

		try {

			String name = type.getName();

			GenericRawResults<String[]> rawResults = PrirotorDatabaseHelperFactory
					.getInstance()
					.getITVAssetsDAO()
					.queryRaw(
							"SELECT DISTINCT a.id, a.POSTER, a.TITLE , a.THUMB, a.DIRECTORS, a.YEAR, a.type_id,a.TRAILER, a.ACTORS, prod.SEASONNUMBER FROM ITVASSETS a,ITVGENREs g,  ITVASSETTYPES at, ITVPRODUCTs PROD,ITVASSETGENRES ga where a.type_id = at.name"
									+ " and PROD.assetID  = a.id"
									+ " and a.id = ga.assetID"
									+ " and g.id = ga.itvGenreId "
									+ " AND at.NAME = ?"
									+ " AND a.TRAILER != '' ORDER BY a.TITLE ",
							name);

			result = populateOndemandItem(rawResults);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return result;
	}

	@Override
	public List<OnDemandItem> getOnDemandItemsForStudio(Integer id,
			ITVAssetTypeEnum type) {

		List<OnDemandItem> result = new ArrayList<OnDemandItem>();

		try {

			String s = String.valueOf(id);

			String name = type.getName();
			GenericRawResults<String[]> rawResults = PrirotorDatabaseHelperFactory
					.getInstance()
					.getITVAssetsDAO()
					.queryRaw(
							"SELECT DISTINCT a.id, a.POSTER, a.TITLE , a.THUMB, a.DIRECTORS, a.YEAR, a.type_id,a.TRAILER, a.ACTORS, prod.SEASONNUMBER FROM ITVASSETS a, ITVASSETTYPES at, ITVPRODUCTs PROD where a.type_id = at.name"
									+ " and PROD.assetID  = a.id AND a.studioId = "
									+ s
									+ " AND at.NAME = ?"
									+ " ORDER BY a.TITLE ",
							name);
			result = populateOndemandItem(rawResults);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return result;
	}

	@Override
	public List<OnDemandItem> searchOnDemandItems(String search, String assetType) {
		List<OnDemandItem> result = new ArrayList<OnDemandItem>();

		try {

			StringBuilder sqlQuery = new StringBuilder("");

			sqlQuery.append("SELECT DISTINCT a.id, a.POSTER, a.TITLE , a.THUMB, a.DIRECTORS, a.YEAR, a.type_id,a.TRAILER, a.ACTORS, prod.SEASONNUMBER ");

			sqlQuery.append("FROM ITVASSETS a,ITVGENREs g,  ITVASSETTYPES at, ITVPRODUCTs PROD,ITVASSETGENRES ga where a.type_id = at.name and ");

			sqlQuery.append("PROD.assetID  = a.id ");

			if (!ITVAssetTypeEnum.MUSIC.getName().equals(assetType)) {
				sqlQuery.append(" AND a.id = ga.assetID");
				sqlQuery.append(" AND g.id = ga.itvGenreId");
			}

			sqlQuery.append(" AND at.NAME = ? ");
			// the search text is bound as an argument
			sqlQuery.append(" AND a.TITLE LIKE ? ");

			sqlQuery.append("ORDER BY a.TITLE, prod.SEASONNUMBER");

			GenericRawResults<String[]> rawResults = PrirotorDatabaseHelperFactory
					.getInstance().getITVAssetsDAO()
					.queryRaw(sqlQuery.toString(), assetType, "%" + search + "%");

			result = populateOndemandItem(rawResults);

		} catch (Exception err) {
			Log.e(TAG, err.getMessage());
		}

		return result;
	}

	/**
	 * Returns the products of one asset sorted by episode number, or null on failure; both
	 * saveOrUpdateITVAssets and getAssetWithDetail accept that null.
	 */
	private List<ITVProduct> getProductByAssetId(int assetId) {
		List<ITVProduct> list;
		try {

			QueryBuilder<ITVProduct, Integer> qb = PrirotorDatabaseHelperFactory
					.getInstance().getITVProductDAO().queryBuilder();
			qb.where().eq("assetId", assetId);
			qb.orderBy("episodeNumber", true);

			list = PrirotorDatabaseHelperFactory.getInstance().getITVProductDAO()
					.query(qb.prepare());
		} catch (Exception sqlException) {
			Log.e(TAG, sqlException.getMessage());
			list = null;
		}
		return list;
	}

	@Override
	public String getParentalGuidanceUrl(int id) {
		String url;
		try {
			ParentalGuidance parentalGuidance = PrirotorDatabaseHelperFactory
					.getInstance().getParentalGuidanceDAO().queryForId(id);
			url = parentalGuidance.getIconURL();
		} catch (SQLException sqlException) {
			Log.e(TAG, "getOnDemandParentalGuidanceUrl" + sqlException.getMessage());
			url = null;
		}
		return url;
	}

	@Override
	public List<ITVAsset> getRelatedAssets(int assetId, int genrePlaceHolder) {

		List<ITVAsset> items;
		try {

			StringBuilder sqlQuery = new StringBuilder("");
			sqlQuery.append("select a.id, a.POSTER, a.thumb ");

			sqlQuery.append("from ITVASSETS a, ITVRelatedAssets re");

			sqlQuery.append(" where a.id = re.releatedAssetId and re.assetId =  ");
			sqlQuery.append(assetId).append(" " + "limit 3");

			GenericRawResults<String[]> rawResults = PrirotorDatabaseHelperFactory
					.getInstance().getITVRelatedAssetsDAO()
					.queryRaw(sqlQuery.toString());

			items = populateRelatedAssets(rawResults);

		} catch (Exception err) {
			items = new ArrayList<ITVAsset>();
			Log.e(TAG, err.getMessage());
		}

		return items;
	}

	private List<ITVAsset> populateRelatedAssets(
			GenericRawResults<String[]> rawResults) {
		List<ITVAsset> items = new ArrayList<ITVAsset>();
		ITVAsset item;

		if (rawResults != null) {
			try {
				for (String[] resultArray : rawResults) {
					item = new ITVAsset();
					item.setId(Integer.parseInt(resultArray[0]));
					item.setPoster(resultArray[1]);
					// The thumbnail is set to the poster value.
					item.setThumb(item.getPoster());
					items.add(item);
				}
			} finally {
				try {
					rawResults.close();
				} catch (SQLException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}

		return items;
	}

	@Override
	public List<Regions> searchRegions(String search) {
		List<Regions> regionsList = null;

		try {
			QueryBuilder<Regions, Integer> regionQb = PrirotorDatabaseHelperFactory
					.getInstance().getRegionsDAO().queryBuilder();

			regionQb.where().like("name", "%" + search + "%");

			PreparedQuery<Regions> searchRegionsQuery = regionQb.prepare();

			regionsList = PrirotorDatabaseHelperFactory.getInstance()
					.getRegionsDAO().query(searchRegionsQuery);
		} catch (Exception e) {
			Log.e(TAG, "Unable to search program: " + e.getMessage());
		}
		return regionsList;
	}

	@Override
	public ITVAsset getAssetWithDetail(int assetId, String assetType) {
		ITVAsset asset = null;
		GenericRawResults<String[]> rawResults;
		try {

			asset = getITVAssetById(assetId);
			asset.setProducts(getProductByAssetId(assetId));

			if (assetType.equals(ITVAssetTypeEnum.MOVIE.getName())) {

				rawResults = PrirotorDatabaseHelperFactory
						.getInstance()
						.getITVProductDAO()
						.queryRaw(
								"select min(price) from ITVProducts where assetId ="
										+ assetId);
				if (rawResults != null) {
					try {
						
							String[] firstElement = rawResults.getResults().get(0);
							asset.setPrice(Float.parseFloat(firstElement[0]));
						
					} finally {
						rawResults.close();
					}

				}
			}

			String s = "WHERE ga.assetID = " + assetId;

			rawResults = PrirotorDatabaseHelperFactory
					.getInstance()
					.getITVGenresDAO()
					.queryRaw(
							"SELECT DISTINCT  g.NAME FROM ITVGENRES g JOIN ITVASSETGENRES ga ON g.id = ga.itvGenreId "
									+ s);
			if (rawResults != null) {
				try {
					List<String[]> results = rawResults.getResults();
					for (String[] ss : results) {
						asset.addGenreNames(ss[0]);
					}
				} finally {
					rawResults.close();
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "getAssetWithDetail : " + e.getMessage());
		}
		return asset;
	}

	@Override
	public List<Channel> getRegionalChannel(String regionId,
			DataLoadListener listner) throws SQLException {

		QueryBuilder<Channel, Integer> channelQb = PrirotorDatabaseHelperFactory
				.getInstance().getChannelDAO().queryBuilder();
		channelQb.where().eq("regional", 1);
		channelQb.orderBy("boxnumber", true);

		List<Channel> channelList = PrirotorDatabaseHelperFactory.getInstance()
				.getChannelDAO().query(channelQb.prepare());

		return channelList;

	}

	@Override
	public void savePackageChannelPreferences() {
		try {
			List<nl.prirotor.android.tv.model.Package> abonnments = getAbonnments();
			nl.prirotor.android.tv.model.Package previousPackage = null;
			for (nl.prirotor.android.tv.model.Package zenderPackage : abonnments) {

				if (zenderPackage.getChannelIds().size() == zenderPackage
						.numberOfSelectedChannel()) {
					// Main or Parent Package
					zenderPackage.setState(1);
					// Example: A has 10 of 10 selected, B 10 of 20 and C 5 of 30. A gets 1. B
					// matches A's count and gets 0. C gets 2 and resets A to 0, leaving C as the
					// only package with a non-zero state.
					if (previousPackage != null) {
						previousPackage.setState(0);
					}
					previousPackage = zenderPackage;
				} else if (zenderPackage.getChannelIds().size() > zenderPackage
						.numberOfSelectedChannel()) {
					// Child Package
					if (previousPackage != null
							&& previousPackage.numberOfSelectedChannel() == zenderPackage
									.numberOfSelectedChannel()) {
						// previous match
						zenderPackage.setState(0);
					} else {
						// not a previous match
						zenderPackage.setState(2);
						if (previousPackage != null) {
							previousPackage.setState(0);
						}
						previousPackage = zenderPackage;
					}
				} else {
					// Total number of selected channels present in PackageId is
					// zero.
					if (zenderPackage.numberOfSelectedChannel() == 0) {
						zenderPackage.setState(0);
					}
				}
			}

			PrirotorDatabaseHelperFactory.getInstance().getPackagesDAO()
					.saveOrUpdatePackages(abonnments);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}

	@Override
	public void saveExtraPackageChannelPreferences() {
		try {

			List<nl.prirotor.android.tv.model.Package> abonnmentsExtra = getAbonnmentsExtra();
			for (nl.prirotor.android.tv.model.Package extraPackage : abonnmentsExtra) {
				if (extraPackage.getChannelIds().size() == extraPackage
						.numberOfSelectedChannel()) {
					extraPackage.setState(1);
				} else {
					if (extraPackage.numberOfSelectedChannel() == 0) {
						extraPackage.setState(0);
					} else {
						extraPackage.setState(2);
					}
				}
			}

			PrirotorDatabaseHelperFactory.getInstance().getPackagesDAO()
					.saveOrUpdatePackages(abonnmentsExtra);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public List<AlertMessage> getAlertMessages() {
		List<AlertMessage> result = null;
		try {
			result = PrirotorDatabaseHelperFactory.getInstance()
					.getAlertMessageDAO()
					.queryForEq("processed", Boolean.FALSE);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;

	}

	@Override
	public void updateAlertMessage(AlertMessage message) {
		try {
			PrirotorDatabaseHelperFactory.getInstance().getAlertMessageDAO()
					.update(message);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void refreshAlertMessages(final List<AlertMessage> alertMessageList)
			throws SQLException {
		TransactionManager
				.callInTransaction(PrirotorDatabaseHelperFactory.getInstance()
						.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						List<AlertMessage> allMessagesFromDB = PrirotorDatabaseHelperFactory
								.getInstance().getAlertMessageDAO()
								.queryForAll();
						PrirotorDatabaseHelperFactory.getInstance()
								.getAlertMessageDAO()
								.executeRaw("delete from AlertMessage");
						for (AlertMessage alertMessage : alertMessageList) {

							for (AlertMessage alertMsgFromDB : allMessagesFromDB) {
								if (alertMessage.getId().equals(
										alertMsgFromDB.getId())) {
									alertMessage.setProcessed(alertMsgFromDB
											.getProcessed());
								}
							}

							try {
								PrirotorDatabaseHelperFactory.getInstance()
										.getAlertMessageDAO()
										.create(alertMessage);
							} catch (Exception e) {
								Log.e(TAG, e.getMessage());
							}
						}

						return null;
					}
				});

	}

	@Override
	public void deleteAlertMessages() throws SQLException {

		PrirotorDatabaseHelperFactory.getInstance().getAlertMessageDAO()
				.executeRaw("delete from AlertMessage");

	}

	@Override
	public void deleteChannels() throws SQLException {
		PrirotorDatabaseHelperFactory.getInstance().getChannelDAO()
				.executeRaw("delete from Channels");
		
	}

	@Override
	public void createChannel(final Channel obj) throws SQLException {
		 PrirotorDatabaseHelperFactory.getInstance().getChannelDAO()
		.create(obj);
	}

	@Override
	public boolean hasBaseData() throws SQLException {
		URLConfiguration config = PrirotorDatabaseHelperFactory.getInstance().getURLConfigDAO().getUrlConfiguration("channels", "image", "image");
		if (config!=null && config.getId()!= null) {
			return true;
		}
		return false;
	}

}
