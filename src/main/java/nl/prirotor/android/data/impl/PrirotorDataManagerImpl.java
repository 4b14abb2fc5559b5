/*
 * Serves channel, genre, program, on-demand, package and configuration data to the app by
 * combining the in-memory cache from PrirotorCacheFactory, the database reached through
 * PrirotorDBManagerFactory and PrirotorDatabaseHelperFactory, and the remote API from
 * PrirotorAPIFactory. Many program reads first ask the API whether a call for the same key was
 * already recorded, read the database if so, and otherwise fetch from the API and queue the rows
 * for storage. The base-data update parses one JSON document into URL configurations, parental
 * guidances, packages, channels and genres, and compares stored major and minor versions to choose
 * how channels are merged. Slow work runs inside async task subclasses that report through
 * DataLoadListener callbacks, and registered DataChangedListeners hear about on-demand refreshes.
 */
package nl.prirotor.android.data.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import nl.prirotor.android.api.PrirotorAPI;
import nl.prirotor.android.api.PrirotorAPIFactory;
import nl.prirotor.android.api.impl.PrirotorAPIImpl;
import nl.prirotor.android.aplication.task.impl.DbOperationTask;
import nl.prirotor.android.application.ApplicationServiceLocator;
import nl.prirotor.android.asynctask.VoidAsyncTask;
import nl.prirotor.android.asynctask.PrirotorApiAsyncTask;
import nl.prirotor.android.asynctask.PrirotorAsyncTask;
import nl.prirotor.android.asynctask.PrirotorDataLoader;
import nl.prirotor.android.dao.ChannelDAO;
import nl.prirotor.android.data.DataChangedListener;
import nl.prirotor.android.data.PrirotorCache;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.db.CarouselItemDataLoadListener;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.db.OverAllSearchResult;
import nl.prirotor.android.db.PrirotorDBManagerFactory;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.enums.ChannelPreferencesMessage;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.prefs.LoginPreferencesManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.AlertMessage;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Faq;
import nl.prirotor.android.tv.model.FeaturedProgram;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVAssetType;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.model.ITVSeries;
import nl.prirotor.android.tv.model.ParentalGuidance;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.Regions;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.tv.model.TopChannels;
import nl.prirotor.android.tv.model.URLConfiguration;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the in-memory cache, the local database and the remote API behind PrirotorDataManager. Most
 * reads try the cache, then the database, then the API, and write what the API returns back into
 * the other two.
 */
public class PrirotorDataManagerImpl implements PrirotorDataManager {

    /**
     * Hour suffixes appended to a yyyy-MM-dd date to build the start string passed to the program
     * and genre API calls, for example "2015-03-02" + " 05" gives "2015-03-02 05"; the " 04"
     * variant is chosen when DateUtils reports CET daylight saving for the date.
     */
    private static final String API_HOUR_STRING = " 05";
    private static final String API_DST_HOUR_STRING = " 04";

    /**
     * Log tag, set once in the static block to the simple class name.
     */
    private static final String TAG;

    static {
        TAG = PrirotorDataManagerImpl.class.getSimpleName();
    }

    /**
     * Formats dates as yyyy-MM-dd in the US locale; getProgramsForChannelForDay uses it to build
     * both the API date string and the database day key.
     */
    private DateFormat dateFormat;

    /**
     * Lazily filled from the URL configuration table by getAssetPosterURLPrefix; null means not
     * yet loaded.
     */
    private String assetPosterURLPrefix;

    /**
     * Listeners notified after on-demand data is fetched; a LinkedList keeps registration order
     * and allows the same listener to be added twice.
     */
    private Collection<DataChangedListener> listeners;

    /**
     * Instantiates a new PrirotorDataManagerImpl
     */
    public PrirotorDataManagerImpl() {

        // SimpleDateFormat is not thread-safe, and this single instance is shared by every call to
        // getProgramsForChannelForDay on this object.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        assetPosterURLPrefix = null;

        listeners = new LinkedList<DataChangedListener>();
    }

    /**
     * Cached prefix for channel icon URLs; refetched only while it is still null.
     */
    private String channelIconURLPrefix;

    /**
     * Cached thumbnail prefix; getAssetThumbURLPrefix refetches it while it is null or empty.
     */
    private String assetThumbURLPrefix;

    /**
     * Cached trailer prefix; refetched while null or empty, like the thumbnail prefix.
     */
    private String assetTrailerURLPrefix;

    /**
     * Cached image prefix taken from the DB manager on first use.
     */
    private String imageURLPrefix;

    @Override
    public boolean isChannelSelected(Integer channelId) throws SQLException {
        // The selected-channel cache is filled from the database on the first check, so later
        // lookups are answered from memory only.
        if (!PrirotorCacheFactory.getInstance().hasSelectedChannels()) {
            PrirotorCacheFactory.getInstance().putSelectedChannels(
                    PrirotorDatabaseHelperFactory.getInstance().getChannelDAO().getSelectedChannels());
        }
        return PrirotorCacheFactory.getInstance().hasSelectedChannel(channelId);
    }


    @Override
    public void updateBaseData() {
        try {

            // The region id is kept in the same "db_last_update_date" preferences file that
            // updateBaseData(boolean, String, boolean) uses for the stored channel preference
            // versions.
            Context c = PrirotorEPGApp.getAppContext();
            SharedPreferences loc = c.getSharedPreferences("db_last_update_date", Context.MODE_PRIVATE);
            String regionId = loc.getString("REGION_ID_KEY", null);

            // Base data is requested when the API has no record of the call yet or the database
            // has no base data; updateBaseData(String) forces the update when a region id is
            // stored and only compares versions when it is not.
            if (!PrirotorAPIFactory.getInstance().isBaseDataCalled() || !PrirotorDBManagerFactory.getInstance().hasBaseData()) {
                // Package channel preferences are saved only when the update actually wrote data,
                // which is what the boolean result reports.
                if (updateBaseData(regionId)) {
                    PrirotorDBManagerFactory.getInstance().savePackageChannelPreferences();
                    PrirotorDBManagerFactory.getInstance().saveExtraPackageChannelPreferences();
                }
            }

            // The channel cache is cleared before getAllChannels, so that call sees a count of
            // zero and reloads the list from the database.
            PrirotorCacheFactory.getInstance().clearChannels();
            List<Channel> channelsList = getAllChannels();
            // An empty channel table triggers a second, unforced update followed by a fresh read;
            // if that still yields nothing the cache simply receives the empty list.
            if(channelsList.size() == 0){
                if (updateBaseData(false, regionId, false)) {
                    PrirotorDBManagerFactory.getInstance().savePackageChannelPreferences();
                    PrirotorDBManagerFactory.getInstance().saveExtraPackageChannelPreferences();
                }

                channelsList = getAllChannels();
            }

            PrirotorCacheFactory.getInstance().putChannels(channelsList);

            // Genres are rebuilt in the cache from the database after channels, replacing whatever
            // was there.
            PrirotorCacheFactory.getInstance().clearGenres();
            List<Genre> gList = PrirotorDBManagerFactory.getInstance().getAllGenres();
            for (Genre genre : gList) {
                PrirotorCacheFactory.getInstance().putGenre(genre);
            }

            cacheFavoriteAndAlarmSeries();
        } catch (Exception e) {
            // Any failure in the steps above is only logged, so the caches can be left partly
            // rebuilt.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Replaces the cached favourite and alarm series with those currently stored in the database.
     */
    private void cacheFavoriteAndAlarmSeries() {
        // Update Favorite and Alarm Series
        PrirotorCacheFactory.getInstance().clearFavAndAlarms();
        List<Series> seriesList = PrirotorDBManagerFactory.getInstance().getFavoriteAndAlarmSeries();
        for (Series serie : seriesList) {
            PrirotorCacheFactory.getInstance().putFavAndAlarm(serie);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see nl.prirotor.android.data.PrirotorDataManager#updateOnDemandAssets()
     */
    @Override
    public void updateOnDemandAssets() throws JSONException, SQLException, ParseException, JsonParseException,
            JsonMappingException, IOException {
        // The (-1, 0) arguments mirror the unlimited, first-page defaults used by doOverallSearch;
        // listeners are told about new assets only when this call actually fetched them.
        PrirotorAPI api = PrirotorAPIFactory.getInstance();
        if (!api.isOnDemandAssetsCalled(-1, 0)) {
            api.getOnDemandAssets();
            for (DataChangedListener listener : listeners) {
                listener.onOnDemandAssetsChanged();
            }
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * nl.prirotor.android.data.PrirotorDataManager#updateOnDemandData()
     */
    @Override
    public void updateOnDemandData() throws JSONException, SQLException, ParseException, JsonParseException,
            JsonMappingException, IOException {
        // Runs two independent checks, each fetching once per recorded API call and then notifying
        // every listener with its own callback; promo assets are fetched after base data within
        // the same call.
        PrirotorAPI api = PrirotorAPIFactory.getInstance();
        if (!api.isOnDemandBaseDataCalled()) {
            /** This method callout the OnDemand base data from API */
            api.getOnDemandBaseData();
            for (DataChangedListener listener : listeners) {
                listener.onOnDemandBaseDataChanged();
            }
        }
        if (!api.isOnDemandAssetsInPromoCatCalled()) {
            /** This method fetch all the assets in promo categories from API */
            api.getOnDemandAssetsInPromoCategories();
            for (DataChangedListener listener : listeners) {
                listener.onOnDemandPromoAssetsChanged();
            }
        }
    }

    @Override
    public void updateStaticHtmlData() {
        // Fetches static HTML content through the API on the calling thread; failures are logged
        // and not rethrown.
        try {
            PrirotorAPIFactory.getInstance().getStaticHtml();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Guard for the blocking search methods: throws a RuntimeException when the current thread's
     * looper is the main looper, and lets threads without a looper pass.
     */
    private void checkIfExecutingOnUIThread() {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("Wrong invoication of method, use AsyncTask class to call this method.");
        }
    }

    @Override
    public String getChannelUrlPrefix() {
        // Loaded once from the "channels"/"icon"/"image" URL configuration; a database error
        // returns the current field value, which is still null at that point.
        if (channelIconURLPrefix == null) {
            URLConfiguration config = null;
            try {
                config = PrirotorDatabaseHelperFactory.getInstance().getURLConfigDAO()
                        .getUrlConfiguration("channels", "icon", "image");
            } catch (SQLException e) {
                e.printStackTrace();
                return channelIconURLPrefix;
            }
            channelIconURLPrefix = config.getUrl();
        }
        return channelIconURLPrefix;
    }

    @Override
    public String getAssetThumbURLPrefix() {
        // Uses TextUtils.isEmpty instead of a null check, so an empty stored value is reloaded on
        // every call.
        if (TextUtils.isEmpty(assetThumbURLPrefix)) {
            URLConfiguration config = null;
            try {
                config = PrirotorDatabaseHelperFactory.getInstance().getURLConfigDAO()
                        .getUrlConfiguration("itvAssets", "thumb", "image");
            } catch (SQLException e) {
                e.printStackTrace();
                return assetThumbURLPrefix;
            }
            assetThumbURLPrefix = config.getUrl();
        }
        return assetThumbURLPrefix;
    }

    @Override
    public String getAssetTrailerURLPrefix() {
        // Same lazy load as the thumbnail prefix, keyed on "itvAssets"/"trailer"/"progressive".
        if (TextUtils.isEmpty(assetTrailerURLPrefix)) {
            URLConfiguration config = null;
            try {
                config = PrirotorDatabaseHelperFactory.getInstance().getURLConfigDAO()
                        .getUrlConfiguration("itvAssets", "trailer", "progressive");
            } catch (SQLException e) {
                e.printStackTrace();
                return assetTrailerURLPrefix;
            }
            assetTrailerURLPrefix = config.getUrl();
        }
        return assetTrailerURLPrefix;
    }

    @Override
    public String getAssetPosterURLPrefix() {
        // Null-checked lazy load keyed on "itvAssets"/"poster"/"image"; an SQLException leaves the
        // field null and returns null.
        if (assetPosterURLPrefix == null) {
            URLConfiguration config = null;
            try {
                config = PrirotorDatabaseHelperFactory.getInstance().getURLConfigDAO()
                        .getUrlConfiguration("itvAssets", "poster", "image");
            } catch (SQLException e) {
                e.printStackTrace();
                return assetPosterURLPrefix;
            }
            assetPosterURLPrefix = config.getUrl();
        }
        return assetPosterURLPrefix;
    }

    @Override
    public String getAssetImageURLPrefix() throws SQLException {
        // Delegates the lookup to the DB manager on first use and keeps the value for the lifetime
        // of this object.
        if (imageURLPrefix == null) {
            imageURLPrefix = PrirotorDBManagerFactory.getInstance().getAssetImageURLPrefix();
        }
        return imageURLPrefix;
    }

    @Override
    public List<Channel> getFavoriteLiveChannels(boolean onlyAllowedChannel) {
        List<Channel> liveChannels = new ArrayList<Channel>();
        List<Channel> list = getAllChannels();
        for (Channel channel : list) {
            if (onlyAllowedChannel) {
                if ((channel.getFavorite() != null) && channel.isLive() && (channel.isAllowedToWatch() != null)
                        && channel.isAllowedToWatch()) {
                    liveChannels.add(channel);
                }
            } else {
                if ((channel.getFavorite() != null) && channel.isLive()) {
                    liveChannels.add(channel);
                    if (!channel.isAllowedToWatch()) {
                        channel.setPackageNames(PrirotorDBManagerFactory.getInstance().getPackageNameForChannel(
                                channel.getId()));
                    }
                }
            }
        }

        // Sorts by favourite position ascending; every channel added above has a non-null
        // favourite, so the zero fallback only matters for a list mutated elsewhere.
        Collections.sort(liveChannels, new Comparator<Channel>() {

            @Override
            public int compare(Channel lhs, Channel rhs) {
                if ((lhs.getFavorite() != null) && (rhs.getFavorite() != null)) {
                    return lhs.getFavorite().compareTo(rhs.getFavorite());
                }
                return 0;
            }

        });

        return liveChannels;
    }

    @Override
    public List<Channel> getAllChannels() {

        // The cached list is trusted only when the cache reports a non-zero channel count and the
        // list holds at least that many entries; otherwise the whole list is reloaded from the
        // database.
        List<Channel> list = PrirotorCacheFactory.getInstance().getChannels();

        if ((PrirotorCacheFactory.getInstance().getNumberOfChannels() == 0) || (list == null)
                || (list.size() < PrirotorCacheFactory.getInstance().getNumberOfChannels())) {
            list = PrirotorDBManagerFactory.getInstance().getAllChannels();
            if (list.size() > 0) {
                // The reloaded list is cached before the null-id filter, so the cache may hold
                // channels that this method then leaves out of its result.
                PrirotorCacheFactory.getInstance().putChannels(list);
            }
            // Channels without an id are removed from the returned list, for example a placeholder
            // created by updateLiveChannels from a look id alone.
            List<Channel> auxList = new ArrayList<Channel>();
            for (Channel channel : list) {
                if (channel.getId() != null) {
                    auxList.add(channel);
                }
            }
            list = auxList;
        } else {
            // A list from the cache is sorted in place by Channel's natural ordering, which also
            // reorders the cached list itself.
            Collections.sort(list);
        }
        return list;
    }

    @Override
    public List<Channel> getHomeLiveChannels() throws SQLException {
        // Falls back to the DAO only when the cache has no home live channels; the database list
        // is then passed through addPackageNamesToChannels twice, and the second pass only queries
        // channels still lacking package names.
        List<Channel> channels = PrirotorCacheFactory.getInstance().getHomeLiveChannels();
        if (channels.isEmpty()) {
            channels = addPackageNamesToChannels(PrirotorDatabaseHelperFactory.getInstance().getChannelDAO()
                    .getHomeLiveChannels());
        }
        return addPackageNamesToChannels(channels);
    }

    @Override
    public List<Channel> getLiveChannels() throws SQLException {
        // Cached live channels are sorted by box number; the database list is returned in the
        // DAO's own order.
        List<Channel> channels = PrirotorCacheFactory.getInstance().getLiveTvChannels();
        if (channels.isEmpty()) {
            channels = PrirotorDatabaseHelperFactory.getInstance().getChannelDAO().getLiveChannels();
        }else{
            thisSort(channels);
        }
        return addPackageNamesToChannels(channels);
    }

    @Override
    public List<Channel> getTopLiveChannelsByTraxisId(List<TopChannels> topChannels) throws SQLException {
        List<Channel> channels = new ArrayList<Channel>();
        if ((PrirotorCacheFactory.getInstance().getTopLiveChannels() != null)
                && !PrirotorCacheFactory.getInstance().getTopLiveChannels().isEmpty()) {
            for (TopChannels topChannel : topChannels) {
                channels.add(PrirotorCacheFactory.getInstance().getTopLiveChannels().get(topChannel.getTraxisId()));
            }
        } else {
            List<String> traxisIds = new ArrayList<String>(topChannels.size());
            for (TopChannels topChannel : topChannels) {
                traxisIds.add(topChannel.getTraxisId());
            }
            // Without cached top channels the DAO resolves the whole list in one query.
            channels = PrirotorDatabaseHelperFactory.getInstance().getChannelDAO()
                    .getTopLiveChannelsByTraxisId(topChannels);
        }
        return addPackageNamesToChannels(channels);
    }

    /**
     * Sorts in place by box number; pairs where either side or either box number is null compare
     * as equal, so their relative order is left to the sort.
     */
    private void thisSort(List<Channel> liveChannels) {
        Collections.sort(liveChannels, new Comparator<Channel>() {

            @Override
            public int compare(Channel lhs, Channel rhs) {
                if (lhs!= null && rhs!=null && lhs.getBoxnumber()!= null && rhs.getBoxnumber() !=null) {
                    return lhs.getBoxnumber().compareTo(rhs.getBoxnumber());
                }
                return 0;
            }

        });
    }

    @Override
    public List<Channel> getUserChannels() {

        // Returns an empty list when no user is logged in; otherwise keeps live channels the user
        // may watch that have an id, ordered by box number.
        List<Channel> userChannels = new ArrayList<Channel>();
        if (AppUtils.isUserLoggedIn()) {
            for (Channel channel : getAllChannels()) {
                if (channel.isLive() && (channel.isAllowedToWatch() != null) && channel.isAllowedToWatch()
                        && (channel.getId() != null)) {
                    userChannels.add(channel);
                }
            }
        }
        thisSort(userChannels);
        return userChannels;
    }

    @Override
    public List<Integer> getSelectedChannelIds() {
        List<Integer> list = null;

        // Without selected channels in the cache, every cached channel id is returned instead, in
        // cache order, so callers still get a usable list.
        if (!PrirotorCacheFactory.getInstance().hasSelectedChannels()) {
            Log.e(TAG, "Selected channels are zero, returning first channel");
            if (PrirotorCacheFactory.getInstance().hasChannels()) {
                list = new ArrayList<Integer>();
                for (Channel channel : PrirotorCacheFactory.getInstance().getChannels()) {
                    list.add(channel.getId());
                }
                return list;
            } else {
                // With neither selected nor ordinary channels cached, the method falls through and
                // returns whatever the cache gives for selected ids.
                Log.e(TAG, "Channels are zero.. Can not start application....");
            }
        }
        list = PrirotorCacheFactory.getInstance().getSelectedChannelIds();
        return list;
    }


    @Override
    public List<Genre> getGenres() {
        List<Genre> list = null;
        try{
            // Genres are loaded from the database into the cache on first use; any exception
            // leaves the result null.
            if (!PrirotorCacheFactory.getInstance().hasGenres()) {
                populateGenres();
            }
            // Moves the genre named "Overig" to the end of the cached list before returning it.
            list = adjustTheOverigGenre(PrirotorCacheFactory.getInstance().getGenres());
        }catch(Exception e){
            Log.e(TAG, "getGenres: " + e.getMessage());
        }
        return list;
    }

    @Override
    public void getCurrentRunningProgramHome(Channel channel, DataLoadListener listener) {
        // Wraps the single channel id so the batching logic in getCurrentRunningProgramsHome
        // handles it.
        List<Integer> channelIdList = new ArrayList<Integer>();
        channelIdList.add(channel.getId());

        getCurrentRunningProgramsHome(channelIdList, listener);

    }

    /**
     * The caller's channels list is consumed: each batch is removed from it after its task starts,
     * so it is empty when the method returns.
     */
    @Override
    public void getCurrentRunningProgramsHome(List<Integer> channels, final DataLoadListener listener) {
        try {
            final List<Program> programs = new ArrayList<Program>();

            // The query time is the current minute in the default time zone, with seconds zeroed
            // before formatting.
            Calendar c = Calendar.getInstance(TimeZone.getDefault());
            c.set(Calendar.SECOND, 0);
            final String dateStr = DateUtils.getDateHMString(c.getTime());


            boolean callListener = false;
            // Splits the ids into API requests: with more than 20 ids remaining, subList(0, 19)
            // copies the first 19, otherwise all the rest form the final batch; 45 ids give
            // batches of 19, 19 and 7.
            while(channels.size() > 0){

                final List<Integer> tempChannelList;
                if(channels.size() > 20){
                    tempChannelList = new ArrayList<Integer>(channels.subList(0, 19));
                    callListener = false;
                }else{
                    callListener = true;
                    tempChannelList = new ArrayList<Integer>(channels);
                }

                // Only the task for the final batch is flagged to call the listener, and it passes
                // the shared programs list gathered so far.
                final boolean z = callListener;


                new PrirotorApiAsyncTask(){

                    @Override
                    public List<? extends PrirotorEntity> doApiCall(PrirotorAPI db) {
                        List<? extends PrirotorEntity> currentPrograms = null;
                        try {
                            currentPrograms = db.getCurrentPrograms(tempChannelList, dateStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return currentPrograms;
                    }

                    @Override
                    protected void onPostExecute(List<? extends PrirotorEntity> result) {
                        super.onPostExecute(result);

                        if(programs != null && result != null){
                            // Results from each batch are appended to the same list captured by
                            // all tasks of this call.
                            programs.addAll((List<Program>)result);
                        }
                        if(z && listener != null){
                            listener.onDataLoad(programs);
                        }
                    }
                }.execute();


                channels.removeAll(tempChannelList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public ProgramDetail getProgramDetails(final String id, final DataLoadListener listner) {
        new PrirotorApiAsyncTask() {

            @Override
            public List<? extends PrirotorEntity> doApiCall(PrirotorAPI api) {
                try {
                    List<ProgramDetail> toReturn = new ArrayList<ProgramDetail>();
                    toReturn.add(api.getProgramDetails(id));
                    return toReturn;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> result) {
                super.onPostExecute(result);
                listner.onDataLoad(result);
            }

        }.executeAsync();
        return null;
    }

    @Override
    public void resetLiveChannel() {
        // Marks every channel from getAllChannels as not allowed to watch, in memory and in the
        // database; errors are only logged.
        try {
            List<Channel> channels = getAllChannels();
            for (Channel channel : channels) {
                channel.setAllowedToWatch(false);
            }
            PrirotorDBManagerFactory.getInstance().updateLiveChannelsList(channels);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void updateLiveChannels(List<String> channelTraxisIds, boolean isUserSelection) throws SQLException {

        PrirotorCache cache = PrirotorCacheFactory.getInstance();

        final List<Channel> channels = new LinkedList<Channel>();

        for (String traxisId : channelTraxisIds) {

            // An unknown traxis id gets a new Channel holding only its look id, so it is still
            // cached and written to the database.
            Channel c = cache.getChannelByTraxisId(traxisId);

            if (c == null) {
                c = new Channel();
                c.setLookID(traxisId);
            }

            if (c != null) {
                if (isUserSelection) {
                    c.setAllowedToWatch(true);
                } else {
                    c.setLive(true);
                }

                // The cache is updated at once on the calling thread, while the database write
                // happens later in a background task.
                cache.putChannel(c);

                channels.add(c);
            }
        }

        new VoidAsyncTask() {

            @Override
            public Void doInBackground() {
                try {
                    PrirotorDBManagerFactory.getInstance().updateLiveChannelsList(channels);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.executeAsync();
    }

    @Override
    public void getAllFaqs(boolean refreshFromServer) throws SQLException {

        // Without a refresh the FAQs are read from the database and the list is not returned here;
        // use getAllFaqs() to obtain it. With a refresh the API is called only if no FAQ call is
        // recorded yet.
        if (!refreshFromServer) {
            PrirotorDBManagerFactory.getInstance().getAllFaqs();
        } else {
            try {
                if (!PrirotorAPIFactory.getInstance().isFaqCalled()) {
                    PrirotorAPIFactory.getInstance().getFaq();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public List<Faq> getAllFaqs() throws SQLException {

        // Returns the FAQs as stored locally, without contacting the API.
        return PrirotorDBManagerFactory.getInstance().getAllFaqs();
    }

    @Override
    public List<Program> getSeriesProgram(final Program prog, final String seriesId, final int period,
                                          final DataLoadListener listner) {

        // The program's start time, at hour precision, and the period form the key used to check
        // whether this series was already fetched.
        final String date = DateUtils.getDateHourString(prog.getStartDateTimeObj());
        try {
            // If it was, the database result is returned synchronously and listner is not called;
            // otherwise a loader fetches from the API and the method returns an empty list
            // straight away.
            if (PrirotorAPIFactory.getInstance().isProgramInSeriesCalled(seriesId, date, period)) {
                return PrirotorDBManagerFactory.getInstance().getSeriesProgram(prog, seriesId);
            } else {
                new PrirotorDataLoader() {

                    @Override
                    public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
                        List<Program> programInSeries = null;
                        try {
                            programInSeries = PrirotorAPIFactory.getInstance().getProgramInSeries(seriesId, date, period);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                        return programInSeries;
                    }

                    @Override
                    protected void onPostExecute(List<? extends PrirotorEntity> result) {
                        super.onPostExecute(result);
                        if (listner != null) {
                            listner.onDataLoad(result);
                        }
                    }
                }.execute();
            }
        } catch (Exception e) {
            Log.e(TAG, "getSeriesProgram: " + e.getMessage());
        }
        return new ArrayList<Program>();
    }


    @Override
    public List<Program> getOneWeekSeriesProgram(final Program prog, final String seriesId,
                                                 final DataLoadListener listner) {

        // Uses the device's current date instead of the program's start, with a fixed period of
        // 96, to cover the next week.
        Date dateObj = AppUtils.getAndroidSystemDate();

        final String date = DateUtils.getDateHourString(dateObj);
        try {
            // A null listner also selects the database path, because there would be nobody to
            // deliver asynchronous results to.
            if (PrirotorAPIFactory.getInstance().isProgramInSeriesCalled(seriesId, date, 96) || listner == null) {
                return PrirotorDBManagerFactory.getInstance().getOneWeekSeriesProgram(prog, seriesId);
            } else {
                new PrirotorApiAsyncTask() {

                    @Override
                    public List<? extends PrirotorEntity> doApiCall(PrirotorAPI db) {
                        List<Program> programInSeries = null;
                        try {
                            programInSeries = db.getProgramInSeries(seriesId, date, 96);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                        return programInSeries;
                    }

                    @Override
                    protected void onPostExecute(List<? extends PrirotorEntity> result) {
                        super.onPostExecute(result);
                        if (listner != null) {
                            listner.onDataLoad(result);
                        }
                    }
                }.execute();
            }
        } catch (Exception e) {
            Log.e(TAG, "getSeriesProgram: " + e.getMessage());
        }
        return new ArrayList<Program>();
    }

    @Override
    public List<Channel> getSelectedChannels() throws SQLException {
        List<Channel> chs;
        // A cached selection is sorted in place by natural ordering; on a cache miss the DAO list
        // is stored in the cache as returned.
        if (PrirotorCacheFactory.getInstance().hasSelectedChannels()) {
            chs = PrirotorCacheFactory.getInstance().getSelectedChannels();
            Collections.sort(chs);
        } else {
            chs = PrirotorDatabaseHelperFactory.getInstance().getChannelDAO().getSelectedChannels();

            PrirotorCacheFactory.getInstance().putSelectedChannels(chs);
        }
        return chs;
    }

    @Override
    public void setChannelAsFavorite(Channel channel) {

        // Only selected channels are added to the selected cache; the full channel is then saved
        // to the database, and a save error is only logged.
        if (channel.isSelected()) {
            PrirotorCacheFactory.getInstance().putSelectedChannel(channel);
        }

        try {

            PrirotorDBManagerFactory.getInstance().saveOrUpdate(channel);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void getTvTipPrograms(final DataLoadListener listener) {
        new PrirotorAsyncTask() {

            @Override
            public List<? extends PrirotorEntity> doInBackground() {
                try {
                    // Reads featured programs from the database first and asks the API only when
                    // the table is empty.
                    List<FeaturedProgram> list = PrirotorDatabaseHelperFactory.getInstance().getFeaturedProgramDAO()
                            .queryForAll();

                    if (list.size() == 0) {
                        list = PrirotorAPIFactory.getInstance().getFeaturedPrograms();
                    }

                    ChannelDAO channelDAO = PrirotorDatabaseHelperFactory.getInstance().getChannelDAO();
                    // Refreshes each program's channel reference through the DAO so its fields are
                    // loaded before the list reaches the listener.
                    for (FeaturedProgram fp : list) {
                        channelDAO.refresh(fp.getChannel());
                    }
                    return list;
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the listener receives onError from the background method and
                    // afterwards onDataLoad with null from onPostExecute.
                    listener.onError(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> result) {
                listener.onDataLoad(result);
            }
        }.execute();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getTvTipCarouselItems(final CarouselItemDataLoadListener listener) {

        // Fetches featured programs from the API in the background and maps them to carousel
        // items; when the API gives nothing, the stored featured programs are mapped instead.
        new PrirotorDataLoader() {

            @Override
            public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
                List<FeaturedProgram> featuredPrograms = null;
                try {
                    featuredPrograms = PrirotorAPIFactory.getInstance().getFeaturedPrograms();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                return featuredPrograms;
            }

            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> result) {
                super.onPostExecute(result);
                if (listener != null) {
                    ArrayList<CarouselItem> carouselItems = new ArrayList<CarouselItem>();
                    // An empty or null API result triggers the database fallback, and if that
                    // fails too the listener still receives an empty item list.
                    if (result != null && result.size() > 0) {
                        List<FeaturedProgram> programs = (List<FeaturedProgram>) result;
                        for (FeaturedProgram featuredPrograms : programs) {
                            carouselItems.add(mapTvTipCarouselItem(featuredPrograms));
                        }
                    } else {
                        try {
                            List<FeaturedProgram> programs = PrirotorDBManagerFactory.getInstance().getFeaturedPrograms();
                            for (FeaturedProgram featuredPrograms : programs) {
                                carouselItems.add(mapTvTipCarouselItem(featuredPrograms));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                    listener.onDataLoad(carouselItems);
                }
            }
        }.execute();

    }

    /**
     * Copies a featured program's title, images, description and times into a carousel item
     * flagged as a TV tip in the TV guide carousel.
     */
    private CarouselItem mapTvTipCarouselItem(FeaturedProgram featuredPrograms) {
        CarouselItem carouselItem = new CarouselItem();
        carouselItem.setText(featuredPrograms.getTitle());
        carouselItem.setImageUrl(featuredPrograms.getPhoto());
        carouselItem.setThumbURL(featuredPrograms.getThumbNail());
        if (featuredPrograms.getChannel() != null) {
            // A channel without an icon is replaced by the full channel from getChannelsById so
            // the item can show its icon URL; the replacement is set on the featured program
            // itself.
            if ((featuredPrograms.getChannel().getIcon() == null) || (featuredPrograms.getChannel().getIcon().equals(""))) {
                featuredPrograms.setChannel(getChannelsById(featuredPrograms.getChannel().getId()));
            }
            carouselItem.setChannelIconUrl(featuredPrograms.getChannel().getIconUrl());
        }
        // The program's start and end values are converted with DateUtils.getDateForAppleTime; the
        // end time is left unset when the program has none.
        carouselItem.setStartTime(DateUtils.getDateForAppleTime(featuredPrograms.getStartDateTime()));
        if (featuredPrograms.getEndDateTime() != null) {
            carouselItem.setEndTime(DateUtils.getDateForAppleTime(featuredPrograms.getEndDateTime()));
        }
        carouselItem.setDescription(featuredPrograms.getDescription());
        carouselItem.setTip(true);
        carouselItem.setTvGidsCarousel(true);
        return carouselItem;
    }

    @Override
    public Channel getChannelsById(Integer id) {

        // Tries the cache first and stores a database hit in the cache; any exception is logged
        // and whatever was found so far, possibly null, is returned.
        Channel channel = null;
        try {
            channel = PrirotorCacheFactory.getInstance().getChannel(id);
            if (channel == null) {
                channel = PrirotorDBManagerFactory.getInstance().getChannelById(id);
                PrirotorCacheFactory.getInstance().putChannel(channel);
            }
        } catch (Exception e) {
            Log.e(TAG, "getChannelsById: " + e.getMessage());
        }
        return channel;
    }

    @Override
    public boolean isProgramsBasedOnGenrsAndDateCalled(Genre genre, Date date, int period) {

        // Checks the API call record using the date at hour precision from
        // DateUtils.getDateHourString.
        return PrirotorAPIFactory.getInstance().isProgramInGenreCalled(genre.getId(),
                DateUtils.getDateHourString(date), period);
    }

    @Override
    public void getProgramsBasedOnGenresAndDate(final Genre genre, final Date date, final int period,
                                                final DataLoadListener listener) throws RuntimeException {
        // The listener is required because API results only ever arrive through it.
        if (listener == null) {
            throw new IllegalStateException("listener should not be null");
        }

        // The lookup key is the day plus " 04" or " 05" depending on CET daylight saving, for
        // example "2015-07-01 04" in summer.
        final String dateString = DateUtils.getDateString(date)
                + (DateUtils.isCETTimeZoneInDayLightSaving(date) ? API_DST_HOUR_STRING : API_HOUR_STRING);
        try {
            if (!PrirotorAPIFactory.getInstance().isProgramInGenreCalled(genre.getId(), dateString, period)) {
                new PrirotorApiAsyncTask() {

                    @Override
                    public List<? extends PrirotorEntity> doApiCall(PrirotorAPI api) {

                        List<Program> list = null;
                        // Offline, the task returns an empty list so the listener is still called.
                        if (!PrirotorEPGApp.isNetworkAvailable()) {
                            list = new ArrayList<Program>();
                        } else {
                            try {
                                list = api.getProgramsInGenre(genre.getId(), dateString, period);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                        return list;
                    }

                    @Override
                    protected void onPostExecute(List<? extends PrirotorEntity> result) {
                        super.onPostExecute(result);
                        if (listener != null) {
                            listener.onDataLoad(result);
                        }
                    }

                }.execute();
            } else {
                // When the API call is already recorded, programs are read from the database on
                // the calling thread and handed to the listener synchronously.
                List<Program> programs = PrirotorDBManagerFactory.getInstance().getProgramsBasedOnGenreAndDate(genre, date);
                if (listener != null) {
                    listener.onDataLoad(programs);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getProgramsBasedOnGenreAndDate: " + e.getMessage());
        }
    }

    /**
     * Moves the first genre named "Overig", matched ignoring case, to the end of the list in
     * place, so [A, Overig, B] becomes [A, B, Overig]; a list without it is returned unchanged.
     */
    private static List<Genre> adjustTheOverigGenre(List<Genre> result) {
        Genre ovGenre = null;
        for (Genre gen : result) {
            if (gen.getName().equalsIgnoreCase("Overig")) {
                ovGenre = gen;
                break;
            }
        }
        if (ovGenre != null) {
            result.remove(ovGenre);
            result.add(ovGenre);
        }
        return result;
    }

    @Override
    public List<OnDemandItem> getOnDemandItems(ITVAssetTypeEnum assetType) {

        // A null id asks the DB manager for on-demand items of the given type without narrowing to
        // one id.
        return PrirotorDBManagerFactory.getInstance().getOnDemandItems(null, assetType);
    }

    @Override
    public void getRegionsByLocation(final double lat, final double lng, final String postCode,
                                     final DataLoadListener listner) {

        // Asks the API for regions matching the coordinates and post code in the background; a
        // failure is logged and the listener gets null.
        new PrirotorDataLoader() {

            @Override
            public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
                List<Regions> regionsByLocation = null;
                try {
                    regionsByLocation = PrirotorAPIFactory.getInstance().getRegionsByLocation(lat, lng, postCode);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                return regionsByLocation;
            }

            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> result) {
                super.onPostExecute(result);
                listner.onDataLoad(result);
            }

        }.execute();
    }

    @Override
    public void resetChannelPreference(final DataLoadListener listner) {
        // Forces a full base data update, rebuilds the channel and selected-channel caches from
        // the database, refreshes customer packages when logged in, and saves package channel
        // preferences; the listener always gets null.
        new PrirotorDataLoader() {

            @Override
            public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
                try{
                    // Forcing the update with no region id makes the stored major version -1, so
                    // the server's channel list replaces the stored one and its selection flags
                    // are taken over.
                    updateBaseData(true, null, false);

                PrirotorCacheFactory.getInstance().clearChannels();
                List<Channel> channelsList = getAllChannels();

                for (Channel channel : channelsList) {
                        PrirotorCacheFactory.getInstance().putChannel(channel);
                    if (channel.isSelected()) {
                        PrirotorCacheFactory.getInstance().putSelectedChannel(channel);
                    }
                }

                if (AppUtils.isUserLoggedIn()) {
                        TraxisLoginApiFactory.getInstance().getCustomerPackages(null);
                    }
                    PrirotorDBManagerFactory.getInstance().savePackageChannelPreferences();

                    PrirotorDBManagerFactory.getInstance().saveExtraPackageChannelPreferences();
                }catch(Exception e){
                    Log.e(TAG, e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> result) {
                super.onPostExecute(result);
                if (listner != null) {
                    listner.onDataLoad(result);
                }
            }

        }.executeAsync();
    }

    @Override
    public void pullAlertMessages() {
        PrirotorAPIFactory.getInstance().pullAlertMessages();
    }

    @Override
    public OverAllSearchResult doOverallSearch(String searchTerm) {
        // -1 and 0 are passed as the limit and offset for the default search.
        return doOverallSearch(searchTerm, -1, 0);
    }

    @Override
    public OverAllSearchResult doOverallSearch(String searchTerm, int limit, int offset) {
        // The search runs on the calling thread, so the UI-thread guard rejects calls from the
        // main looper.
        checkIfExecutingOnUIThread();
        return PrirotorAPIFactory.getInstance().doOverallSearch(searchTerm, limit, offset);
    }

    @Override
    public String sendFeedback(String message) {

        // Checked exceptions from the API are rethrown unchecked so the interface method needs no
        // throws clause.
        try {
            return PrirotorAPIFactory.getInstance().sendFeedback(message);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public JSONObject sendDeviceCheck() {
        try {
            return PrirotorAPIFactory.getInstance().sendDeviceCheck();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void resetAPICurrentDate() {
        PrirotorAPIFactory.getInstance().resetCurrentDate();
    }

    @Override
    public void getDeviceDetails() {
        // Fetches the device bitrate in the background; nothing is returned to the caller and
        // errors are only logged.
        new PrirotorApiAsyncTask() {

            @Override
            public List<? extends PrirotorEntity> doApiCall(PrirotorAPI db) {
                try {
                    db.getDeviceBitrate();
                } catch (Exception e) {
                    Log.e(PrirotorDataManager.class.getName(), e.getMessage());
                }
                return null;
            }
        }.execute();
    }

    @Override
    public boolean updateBaseData(String regionId) throws Exception {

        // A non-empty region id forces the update; an empty or null one lets the server's version
        // check decide.
        return TextUtils.isEmpty(regionId) ? updateBaseData(false, regionId, false) : updateBaseData(true, regionId,
                false);
    }

    /**
     * Fetches base data for the region and writes it to the database; returns false only when JSON
     * arrived and no update was needed, and true when JSON was null, in which case nothing is
     * written.
     */
    @Override
    public boolean updateBaseData(boolean forceUpdate, String regionId, boolean isRegionSearch) throws Exception {
        boolean updateRequired = forceUpdate;
        long majorVersion = 0L;
        long minorVersion = 0L;
        String json = PrirotorAPIFactory.getInstance().getBaseData(regionId);
        Context mContext = PrirotorEPGApp.getAppContext();
        SharedPreferences loc = mContext.getSharedPreferences("db_last_update_date", Context.MODE_PRIVATE);

        try {
            // Stored versions default to 0, so on a first run any positive server major version
            // takes the full channel replacement path.
            majorVersion = loc.getLong("majorversion", 0L);
            minorVersion = loc.getLong("minorversion", 0L);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "cannot cast the number into Long");
        }

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            if (!forceUpdate) {
                updateRequired = PrirotorAPIFactory.getInstance().isUpdated(PrirotorAPIImpl.ApiOperation.base_data, jo);
            } else {
                // A forced update sets both stored versions to -1, so the comparison below picks
                // the major-version branch for any version 0 or higher.
                majorVersion = -1L;
                minorVersion = -1L;
            }
            if (!updateRequired) {
                return false;
            }

            // DAO object caches are cleared so rows deleted and rewritten below are not served
            // from stale cached objects.
            PrirotorDatabaseHelperFactory.getInstance().getChannelDAO().clearObjectCache();
            PrirotorDatabaseHelperFactory.getInstance().getURLConfigDAO().clearObjectCache();
            if (jo.has("Configuration")) {
                LoginPreferencesManagerFactory.getInstance(AppUtils.getLoginPrefSharedPreference()).setLoginPreferences(
                        jo.getJSONObject("Configuration"));

            }

            if (jo.has("SplitProgramsDevices")) {
                JSONArray devices = jo.getJSONArray("SplitProgramsDevices");
                if (devices != null) {
                    int size = devices.length();
                    for (int i = 0; i < size; i++) {
                        // Split programs are enabled when the device model contains any listed
                        // name, compared in lower case; for example model "ABC-12X" matches an
                        // entry "abc-12".
                        if (Build.MODEL.toLowerCase(Locale.US).contains(devices.getString(i).toLowerCase(Locale.US))) {
                            PrirotorAPIFactory.getInstance().setSplitPrograms(true);
                            break;
                        }
                    }
                }
            }

            JSONArray array;

            if (jo.has(URLConfiguration.class.getSimpleName())) {
                array = jo.getJSONArray(URLConfiguration.class.getSimpleName());
                // Each table below is emptied and refilled only when its JSON array is non-empty,
                // so a missing or empty section keeps the previous rows.
                if (array != null && array.length() > 0) {
                    PrirotorDatabaseHelperFactory.getInstance().getURLConfigDAO().deleteAllURLConfiguration();
                    List<URLConfiguration> list = new ArrayList<URLConfiguration>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        list.add(new URLConfiguration(array.getJSONObject(i)));
                    }
                    PrirotorDatabaseHelperFactory.getInstance().getURLConfigDAO().saveOrUpdate(list);
                }
            }

            if (jo.has("ParentalGuidances")) {
                array = jo.getJSONArray("ParentalGuidances");
                if (array != null && array.length() > 0) {
                    PrirotorDatabaseHelperFactory.getInstance().getParentalGuidanceDAO().deleteAllParentalGuidance();
                    List<ParentalGuidance> list = new ArrayList<ParentalGuidance>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        list.add(new ParentalGuidance(array.getJSONObject(i)));
                    }
                    PrirotorDatabaseHelperFactory.getInstance().getParentalGuidanceDAO().saveInTransaction(list);
                }
            }

            if (jo.has("Packages")) {
                array = jo.getJSONArray("Packages");
                if (array != null && array.length() > 0) {
                    PrirotorDatabaseHelperFactory.getInstance().getPackagesDAO().deleteAllPackages();
                    List<nl.prirotor.android.tv.model.Package> list = new ArrayList<nl.prirotor.android.tv.model.Package>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        list.add(new nl.prirotor.android.tv.model.Package(array.getJSONObject(i)));
                    }
                    PrirotorDatabaseHelperFactory.getInstance().getPackagesDAO().saveOrUpdatePackages(list);
                }
            }

            if (jo.has("ChannelPreferencesVersion")) {
                JSONObject obj = jo.getJSONObject("ChannelPreferencesVersion");
                SharedPreferences.Editor valuesEditor = loc.edit();
                // A higher server major version replaces all channels and package channels; unless
                // forced, the user is also flagged to see the major-change preference message.
                if (majorVersion < obj.getInt("major")) {
                    if (!forceUpdate) {
                        valuesEditor.putInt("showPreferenceMessage", ChannelPreferencesMessage.MAJOR_VERSION_CHANGE
                                .getCode());
                    }
                    if (jo.has("Channels")) {
                        array = jo.getJSONArray("Channels");
                        if (array != null && array.length() > 0) {
                            List<Channel> channelsList = new ArrayList<Channel>();
                            PrirotorDBManagerFactory.getInstance().deleteAllPackageChannels();
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                Channel channel = new Channel(array.getJSONObject(i));
                                // List indexes start at 1 and follow the server's order, so the
                                // third channel in the array gets index 3.
                                channel.setListIndex(i + 1);
                                channelsList.add(channel);
                            }
                            saveOrUpdateChannelsList(channelsList, true, isRegionSearch);
                        }
                    }
                } else if (minorVersion < obj.getInt("minor")) {
                    if (jo.has("Channels")) {
                        array = jo.getJSONArray("Channels");
                        if (array != null && array.length() > 0) {
                            List<Channel> channelsList = new ArrayList<Channel>();
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                Channel channel = new Channel(array.getJSONObject(i));
                                channel.setListIndex(i + 1);
                                channelsList.add(channel);
                            }
                            PrirotorDBManagerFactory.getInstance().updateChannelPreference(channelsList);
                        }
                    }
                } else {
                    // With unchanged versions only display data of channels already in the cache
                    // is refreshed.
                    if (jo.has("Channels")) {
                        array = jo.getJSONArray("Channels");
                        if (array != null && array.length() > 0) {
                            List<Channel> channelsList = new ArrayList<Channel>();
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                Channel channel = new Channel(array.getJSONObject(i));
                                channelsList.add(channel);
                            }
                            updateLiveChannelInfo(channelsList);
                        }
                    }
                }

                // The server's versions are stored after the branch, so the next unforced update
                // compares against them; commit writes synchronously.
                valuesEditor.putLong("majorversion", obj.getInt("major"));
                valuesEditor.putLong("minorversion", obj.getInt("minor"));
                valuesEditor.commit();
            }

            // Unlike the sections above, Genres is read without a has() check, so a document
            // without it throws a JSONException out of this method.
            array = jo.getJSONArray("Genres");
            if (array != null && array.length() > 0) {
                // The genre cache is cleared along with the table before the new genres are
                // stored.
                deleteAllGenres();
                List<Genre> genres = new ArrayList<Genre>();
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    genres.add(new Genre(array.getJSONObject(i)));
                }
                PrirotorDBManagerFactory.getInstance().refreshGenre(genres);
            }

            // Records the last-modified value for base_data and the region so later isUpdated
            // checks can compare against it; this key is also required.
            PrirotorAPIFactory.getInstance().updateBaseDataLog(PrirotorAPIImpl.ApiOperation.base_data,
                    jo.getString("last-modified"), regionId);
        }
        return true;
    }

    @Override
    public void deleteAllGenres() {
        PrirotorCacheFactory.getInstance().clearGenres();
        try {
            PrirotorDBManagerFactory.getInstance().deleteAllGenres();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the channel table with newChannelList, reusing cached Channel objects where the id
     * matches so their local state such as favourites is kept while server fields are copied in.
     */
    private void saveOrUpdateChannelsList(List<Channel> newChannelList, boolean resetChannels, boolean isRegionSearch) {
        try {
            // Existing channels are deleted only when new ones are supplied, so an empty list
            // leaves the table intact.
            if (newChannelList.size() > 0) {
                PrirotorDBManagerFactory.getInstance().deleteChannels();
            }
            List<Channel> list = new ArrayList<Channel>();
            for (Channel channel : newChannelList) {
                Channel obj = PrirotorCacheFactory.getInstance().getChannel(channel.getId());
                // The package channel rows carried by each channel are stored for every channel,
                // cached or not.
                PrirotorDBManagerFactory.getInstance().saveOrUpdatePackageChannelsString(channel.getPackageChannelSqls());
                if (obj != null) {
                    obj.setListIndex(channel.getListIndex());
                    obj.setRegional(channel.getRegional());
                    obj.setBoxnumber(channel.getBoxnumber());
                    obj.setLookID(channel.getLookID());
                    obj.setDescription(channel.getDescription());
                    obj.setName(channel.getName());
                    obj.setIcon(channel.getIcon());
                    obj.setIconLarge(channel.getIconLarge());
                    // Selection handling: after a forced reset outside region search the server's
                    // flag wins; during a region search regional channels (regional == 1) are
                    // selected; otherwise the cached selection stays.
                    if (resetChannels && !isRegionSearch) {
                        obj.setSelected(channel.getSelected());
                    } else if (isRegionSearch && (channel.getRegional() == 1)) {
                        obj.setSelected(1);
                    }
                    list.add(obj);
                } else {
                    list.add(channel);
                }
            }
            // All channels are written in one transaction; any failure is rethrown as a
            // RuntimeException, which aborts the calling base data update.
            PrirotorDatabaseHelperFactory.getInstance().getChannelDAO().saveInTransaction(list);
        }catch(Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies stream, image and naming fields from the server onto cached channels and updates them
     * in the database; channels absent from the cache are skipped.
     */
    private void updateLiveChannelInfo(List<Channel> newChannelList) {
        for (Channel channel : newChannelList) {
            Channel obj = PrirotorCacheFactory.getInstance().getChannel(channel.getId());
            if (obj != null) {
                obj.setLookID(channel.getLookID());
                obj.setThumbNail(channel.getThumbNail());
                obj.setIcon(channel.getIcon());
                obj.setIconLarge(channel.getIconLarge());
                obj.setImage(channel.getImage());
                obj.setStill(channel.getStill());
                obj.setStillGuide(channel.getStillGuide());
                obj.setStream(channel.getStream());
                obj.setDescription(channel.getDescription());
                obj.setName(channel.getName());
                PrirotorDBManagerFactory.getInstance().update(obj);
            }
        }
    }

    @Override
    public void updateChannelsListForChannelPreference(List<Channel> channels) {
        // Rebuilds the selected-channel cache from the given order and numbers list indexes from 1
        // by position, so the third channel gets index 3, before persisting the list.
        PrirotorCacheFactory.getInstance().clearSelectedChannels();
        int index = 0;
        for (Channel channel : channels) {
            channel.setListIndex(index + 1);
            if (channel.isSelected()) {
                PrirotorCacheFactory.getInstance().putSelectedChannel(channel);
            }
            index++;
        }
        try {
            PrirotorDBManagerFactory.getInstance().updateChannelsListForChannelPreference(channels);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will insert or update the passed package list
     *
     * @param packages
     */
    @Override
    public void saveOrUpdatePackages(Collection<nl.prirotor.android.tv.model.Package> packages) {
        // Writes packages through the DAO on the calling thread; an SQLException is only printed.
        try {
            PrirotorDatabaseHelperFactory.getInstance().getPackagesDAO().saveOrUpdatePackages(packages);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateFavChannels(Map<Integer, Integer> favoritesToUpdate) {
        // The selected cache is rebuilt from all channels only when channels are cached, so the
        // favourite updates below find their channels.
        if (PrirotorCacheFactory.getInstance().hasChannels()) {
            PrirotorCacheFactory.getInstance().clearSelectedChannels();
            for (Channel channel : getAllChannels()) {
                if (channel.isSelected()) {
                    PrirotorCacheFactory.getInstance().putSelectedChannel(channel);
                }
            }
        }
        // Favourite positions are applied in memory only to channels found in the selected cache,
        // while the database update covers every id in the map.
        for (Integer id : favoritesToUpdate.keySet()) {
            try {
                Integer favorite = favoritesToUpdate.get(id);
                Channel ch = PrirotorCacheFactory.getInstance().getSelectedChannel(id);
                if (ch != null) {
                    ch.setFavorite(favorite);
                }
            } catch (Exception e) {
                Log.e(PrirotorDataManager.class.getName(), e.getMessage());
            }
        }
        try {
            PrirotorDBManagerFactory.getInstance().updateFavChannels(favoritesToUpdate);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveChannelsList(List<Channel> channelList) {
        // Adds selected channels to the selected cache without clearing it first, then saves the
        // whole list to the database.
        for (Channel ch : channelList) {
            if (ch.isSelected()) {
                PrirotorCacheFactory.getInstance().putSelectedChannel(ch);
            }
        }
        try {
            PrirotorDBManagerFactory.getInstance().saveChannelsList(channelList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Genre getGenresById(int id) {
        // Genres are loaded into the cache on first use; an id missing from the cache is looked up
        // in the database, and a database error yields null.
        if (!PrirotorCacheFactory.getInstance().hasGenres()) {
            populateGenres();
        }

        Genre genre = PrirotorCacheFactory.getInstance().getGenre(id);
        if (genre == null) {
            try {
                genre = PrirotorDBManagerFactory.getInstance().getGenresById(id);
            } catch (SQLException e) {
                e.printStackTrace();
                genre = null;
            }
        }
        return genre;
    }

    /**
     * Adds every stored genre to the cache without clearing it first.
     */
    private void populateGenres() {
        List<Genre> gList = PrirotorDBManagerFactory.getInstance().getAllGenres();
        for (Genre genre : gList) {
            PrirotorCacheFactory.getInstance().putGenre(genre);
        }
    }

    @Override
    public int getNumberOfChannels() {
        // Uses the cached count when channels are cached and the database count otherwise.
        return PrirotorCacheFactory.getInstance().hasChannels() ? PrirotorCacheFactory.getInstance().getNumberOfChannels()
                : PrirotorDBManagerFactory.getInstance().getNumberOfChannels();
    }

    @Override
    public List<Channel> getRegionalChannel(final String regionId, final DataLoadListener listner) {
        // Returns null right away; in the background it forces a region-search base update for
        // regionId, rebuilds the channel caches, saves package preferences, and hands the regional
        // channels to listner.
        new PrirotorDataLoader() {

            @Override
            public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
                List<Channel> regionalChannel = null;
                try {
                    // The region-search flag makes saveOrUpdateChannelsList select regional
                    // channels for cached ones instead of taking the server's selection.
                    updateBaseData(true, regionId, true);

                    PrirotorCacheFactory.getInstance().clearChannels();

                    List<Channel> channelsList = PrirotorDBManagerFactory.getInstance().getAllChannels();

                    for (Channel channel : channelsList) {
                        PrirotorCacheFactory.getInstance().putChannel(channel);
                        if (channel.isSelected()) {
                            PrirotorCacheFactory.getInstance().putSelectedChannel(channel);
                        }
                    }

                    PrirotorDBManagerFactory.getInstance().savePackageChannelPreferences();

                    PrirotorDBManagerFactory.getInstance().saveExtraPackageChannelPreferences();

                    // listner is passed into the DB manager as well as called from onPostExecute
                    // with the returned list.
                    regionalChannel = PrirotorDBManagerFactory.getInstance().getRegionalChannel(regionId, listner);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                return regionalChannel;
            }

            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> result) {
                super.onPostExecute(result);
                listner.onDataLoad(result);
            }

        }.execute();
        return null;
    }

    @Override
    public Program getProgramById(String id) throws SQLException {

        return PrirotorDBManagerFactory.getInstance().getProgramById(id);
    }

    @Override
    public List<CarouselItem> getOnDemandCarouselItems(CarouselAdapterType type) {

        return PrirotorDBManagerFactory.getInstance().getOnDemandCarouselItems(type);
    }

    @Override
    public List<Program> getProgramsForChannelForDay(final Channel ch, final Date date, final DataLoadListener listener) {
        List<Program> programsForChannelForDay;
        try {
            final List<Integer> channels = new ArrayList<Integer>();
            channels.add(ch.getId());

            // The day key is yyyy-MM-dd plus " 04" or " 05" depending on CET daylight saving, and
            // the request covers 24 hours from there.
            String dateString = dateFormat.format(date)
                    + (DateUtils.isCETTimeZoneInDayLightSaving(date) ? API_DST_HOUR_STRING : API_HOUR_STRING);
            // The database day key is the Apple-time value of the same date at hour " 02", used
            // below to delete the day's stored programs before saving fresh ones.
            final double appleTime = DateUtils.getAppleTimeForJsonDate(dateFormat.format(date) + " 02");
            if (PrirotorAPIFactory.getInstance().isProgramsCalled(channels, dateString, 24)) {
                programsForChannelForDay = PrirotorDatabaseHelperFactory.getInstance().getProgramDAO()
                        .getProgramsForChannelForDay(ch, date);
                if (listener != null) {
                    listener.onDataLoad(programsForChannelForDay);
                }
                return programsForChannelForDay;
            }

            // Without a listener there is no way to deliver fetched programs, so no API call is
            // made.
            if (listener == null) {
                return new ArrayList<Program>();
            }
            final String finalDateString = dateString;
            new PrirotorDataLoader() {

                @Override
                public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager d) {
                    List<Program> list = null;
                    try {
                        // Offline the loader returns an empty list without contacting the API.
                        if (!PrirotorEPGApp.isNetworkAvailable()) {
                            return new ArrayList<Program>();
                        }
                        list = PrirotorAPIFactory.getInstance().getPrograms(channels, finalDateString, 24);
                        if (list != null && list.size() > 0) {
                            final List<Program> list2 = list;
                            // Storage is queued on the application task queue: the stored day for
                            // this channel is deleted and then replaced with the fetched programs,
                            // so the same day is not stored twice.
                            ApplicationServiceLocator.getTaskQueue().add(new DbOperationTask() {

                                @Override
                                public void execute() {
                                    try {
                                        PrirotorDatabaseHelperFactory.getInstance().getProgramDAO()
                                                .deleteProgramForChannelAndDate(ch.getId(), appleTime);
                                        PrirotorDatabaseHelperFactory.getInstance().getProgramDAO()
                                                .saveOrUpdatePrograms(list2);
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    return list;
                }

                @Override
                protected void onPostExecute(List<? extends PrirotorEntity> result) {
                    super.onPostExecute(result);
                    if (listener != null) {
                        listener.onDataLoad(result);
                    }
                }

            }.execute();

        } catch (Exception e) {
            Log.e(TAG, "getProgramsForChannelForDay : " + e.getMessage(), e);
        }
        // Reached after starting the async fetch or after an exception; both return an empty list.
        programsForChannelForDay = new ArrayList<Program>();
        return programsForChannelForDay;

    }

    @Override
    public List<nl.prirotor.android.tv.model.Package> getAbonnmentsExtra() {
        // Returns null when the database query fails.
        List<nl.prirotor.android.tv.model.Package> abonnmentsExtra = null;
        try {
            abonnmentsExtra = PrirotorDBManagerFactory.getInstance().getAbonnmentsExtra();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return abonnmentsExtra;

    }

    @Override
    public List<nl.prirotor.android.tv.model.Package> getAbonnments() {
        // Returns null when the database query fails, like getAbonnmentsExtra.
        List<nl.prirotor.android.tv.model.Package> abonnments = null;
        try {
            abonnments = PrirotorDBManagerFactory.getInstance().getAbonnments();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return abonnments;

    }

    @Override
    public List<nl.prirotor.android.tv.model.Package> getCustomerPackages() {
        return PrirotorDBManagerFactory.getInstance().getCustomerPackage();
    }

    @Override
    public List<Regions> searchRegions(String search) {
        return PrirotorDBManagerFactory.getInstance().searchRegions(search);
    }

    /**
     * Built once by initializePreparedQueryForEPGPrograms and reused; getProgramsForEPG fills its
     * three argument holders before each query.
     */
    private PreparedQuery<Program> epgProgramsForDayPreparedQuery = null;

    /**
     * Prepares a query for one channel's programs that overlap a time window: holder 0 is the
     * channel, holder 1 the window start compared with endDateTime, holder 2 the window end
     * compared with startDateTime, ordered by start time.
     */
    private void initializePreparedQueryForEPGPrograms() throws SQLException {

        QueryBuilder<Program, Integer> progQb = PrirotorDatabaseHelperFactory.getInstance().getProgramDAO()
                .queryBuilder();
        Where<Program, Integer> where = progQb.where();

        SelectArg channelArg = new SelectArg();

        where.eq("channelId", channelArg);

        SelectArg startDateArg = new SelectArg();
        where.and().gt("endDateTime", startDateArg);

        SelectArg endDateArg = new SelectArg();
        where.and().lt("startDateTime", endDateArg);

        progQb.orderBy("startDateTime", true);
        epgProgramsForDayPreparedQuery = progQb.prepare();

    }

    @Override
    public List<Program> getProgramsForEPG(final Channel ch, final Date date) {

        List<Program> programs = null;

        String dateString = DateUtils.getDateString(date);
        List<Integer> channles = new ArrayList<Integer>();
        channles.add(ch.getId());
        try {
            // The prepared query is created on first use and kept for later calls.
            if (epgProgramsForDayPreparedQuery == null) {
                initializePreparedQueryForEPGPrograms();
            }

            // appleTime is the Apple-time value for the yyyy-MM-dd date string, the reference for
            // the window below.
            final double appleTime = DateUtils.getAppleTimeForJsonDate(dateString);


            epgProgramsForDayPreparedQuery.setArgumentHolderValue(0, ch);

            // The window starts 4 hours after appleTime, or 5 hours outside CET daylight saving:
            // 14400 + 3600 = 18000 seconds.
            epgProgramsForDayPreparedQuery.setArgumentHolderValue(1, 60 * 60 * 4 + appleTime
                    + (DateUtils.isCETTimeZoneInDayLightSaving(date) ? 0 : 60 * 60));
            // The window ends exactly 86400 seconds after its start, one full day.
            epgProgramsForDayPreparedQuery.setArgumentHolderValue(2, 86400 + 60 * 60 * 4 + appleTime
                    + (DateUtils.isCETTimeZoneInDayLightSaving(date) ? 0 : 60 * 60));

            boolean isProgramUpdateToday = false;
            final String startOfPrirotorDay = dateString
                    + (DateUtils.isCETTimeZoneInDayLightSaving(date) ? API_DST_HOUR_STRING : API_HOUR_STRING);

            // if data is 404 isProgramsCalled will return false and it will make a call for programs

            isProgramUpdateToday = PrirotorAPIFactory.getInstance().isProgramsCalled(channles, startOfPrirotorDay, 24);
            if (isProgramUpdateToday) {
                programs = PrirotorDatabaseHelperFactory.getInstance().getProgramDAO()
                        .query(epgProgramsForDayPreparedQuery);
            }

            /*
             * this is a fail safe mechanism.
             * Normally a program for a day is more than 10+ programs.. 
             * this mechanism wont work for small channels which does not have more than 10 programs for a day
            */
            if ((programs == null) || (programs.size() < 10)) {

                // getting all programs from day start to end here
                programs = PrirotorAPIFactory.getInstance().getPrograms(channles, startOfPrirotorDay, 24);
                // Fetched programs replace the stored day in a queued task that deletes rows for
                // this channel whose startDate equals appleTime before saving the new list; a null
                // API result is returned as is.
                final List<Program> list2 = programs;
                if (programs != null && programs.size() > 0) {
                    ApplicationServiceLocator.getTaskQueue().add(new DbOperationTask() {

                        @Override
                        public void execute() {
                            try {
                                PrirotorDatabaseHelperFactory.getInstance()
                                        .getProgramDAO()
                                        .executeRaw(
                                                "delete from program where channelId = " + ch.getId()
                                                        + " and startDate = " + appleTime);
                                PrirotorDatabaseHelperFactory.getInstance().getProgramDAO().saveOrUpdatePrograms(list2);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }

                        }
                    });
                }

            }

        } catch (Exception e) {
            Log.e(TAG, "getProgramsForEPG : " + e.getMessage());
            programs = new ArrayList<Program>();
        }

        return programs;
    }

    @Override
    public Series getSeriesById(String id) {

        return PrirotorDBManagerFactory.getInstance().getSeriesById(id);
    }

    @Override
    public URLConfiguration getUrlConfiguration(String operationProgramdetails, String elementImage,
                                                String operationTypeImage) {
        // Cache first, then the database; the database result, even null or after an SQLException,
        // is stored in the cache under the same three keys.
        URLConfiguration urlConfiguration = PrirotorCacheFactory.getInstance().getURLConfiguration(
                operationProgramdetails, elementImage, operationTypeImage);
        if (urlConfiguration == null) {
            try {
                urlConfiguration = PrirotorDatabaseHelperFactory.getInstance().getURLConfigDAO()
                        .getUrlConfiguration(operationProgramdetails, elementImage, operationTypeImage);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            PrirotorCacheFactory.getInstance().storeURLConfiguration(operationProgramdetails, elementImage,
                    operationTypeImage, urlConfiguration);
        }
        return urlConfiguration;
    }

    @Override
    public String getParentalGuidanceUrl(Integer urlParentalGuidance) {
        return PrirotorDBManagerFactory.getInstance().getParentalGuidanceUrl(urlParentalGuidance);
    }

    @Override
    public void update(Program selectedProgram) {
        PrirotorDBManagerFactory.getInstance().update(selectedProgram);
    }

    @Override
    public void saveOrUpdate(Series series) {

        // A series with neither alarm nor favourite set is removed from the favourites-and-alarms
        // cache, otherwise it is cached; the database row is created or updated in both cases.
        if (!series.getAlarm() && !series.getFavorite()) {
            PrirotorCacheFactory.getInstance().removeFavAndAlarm(series.getSeriesKey());
        } else {
            PrirotorCacheFactory.getInstance().putFavAndAlarmSeries(series);
        }

        try {
            PrirotorDatabaseHelperFactory.getInstance().getSeriesDAO().createOrUpdate(series);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Series getFavOrAlarmSerie(String seriesKey) {
        // Answers from the cache only, which cacheFavoriteAndAlarmSeries and saveOrUpdate(Series)
        // keep filled.
        return PrirotorCacheFactory.getInstance().getFavAndAlarmSeries(seriesKey);
    }

    @Override
    public List<Program> searchPrograms(String search) {
        // Blocking search: rejected on the main looper; the API is asked first and the database
        // only when the API returns an empty list; an exception leaves the result null.
        checkIfExecutingOnUIThread();
        List<Program> list = null;
        try {
            list = PrirotorAPIFactory.getInstance().searchPrograms(search);
            if (list.size() <= 0) {
                list = PrirotorDatabaseHelperFactory.getInstance().getProgramDAO().searchPrograms(search);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return list;
    }

    @Override
    public List<OnDemandItem> searchOnDemandItems(String query, String name) {
        return PrirotorDBManagerFactory.getInstance().searchOnDemandItems(query, name);
    }

    @Override
    public List<Program> getAllFavoriteProg(boolean isHome) {
        return PrirotorDBManagerFactory.getInstance().getAllFavoriteProg(isHome);
    }

    @Override
    public List<TVNews> getTVNews(final DataLoadListener listner) {
        List<TVNews> tvNews;
        try {
            new PrirotorDataLoader() {

                @Override
                public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
                    List<TVNews> news = null;
                    try {
                        news = PrirotorAPIFactory.getInstance().getNews();
                        if (news == null || news.size() == 0) {
                            news = PrirotorDBManagerFactory.getInstance().getTVNews();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getTVNews: " + e.getMessage());
                    }
                    return news;
                }

                @Override
                protected void onPostExecute(List<? extends PrirotorEntity> result) {
                    super.onPostExecute(result);
                    if (listner != null) {
                        listner.onDataLoad(result);
                    }
                }
            }.execute();

            tvNews = PrirotorDBManagerFactory.getInstance().getTVNews();
        } catch (Exception e) {
            Log.e(TAG, "getTVNews: " + e.getMessage());
            // If starting the loader or reading the database fails, an empty list is returned.
            tvNews = new ArrayList<TVNews>();
        }
        return tvNews;
    }

    @Override
    public void resetCallRecordLog() {
        PrirotorDBManagerFactory.getInstance().resetCallRecordLog();
    }

    @Override
    public List<OnDemandItem> getOnDemandItemsForPromoCategory(String promoGenreNameKey,
                                                               ITVAssetTypeEnum selectedAssetType) {
        return PrirotorDBManagerFactory.getInstance().getOnDemandItemsForPromoCategory(promoGenreNameKey, selectedAssetType);
    }

    @Override
    public List<String> getOnDemandParentalGuidanceUrl(int id) {
        return PrirotorDBManagerFactory.getInstance().getOnDemandParentalGuidanceUrl(id);
    }

    @Override
    public Integer getFirstGenreForAsset(String assetId) {
        return PrirotorDBManagerFactory.getInstance().getFirstGenreForAsset(assetId);
    }

    @Override
    public List<String> getPackageNames(Integer productId) {
        return PrirotorDBManagerFactory.getInstance().getPackageNames(productId);
    }

    @Override
    public ITVAsset getAssetWithDetail(int assetId, String assetType) {
        return PrirotorDBManagerFactory.getInstance().getAssetWithDetail(assetId, assetType);
    }

    @Override
    public List<AlertMessage> getAlertMessages() {
        return PrirotorDBManagerFactory.getInstance().getAlertMessages();
    }

    @Override
    public void updateRegions(final DataLoadListener listner) {
        // Fetches regions from the API on the calling thread; errors are logged and listner is not
        // called here.
        try {
            PrirotorAPIFactory.getInstance().getRegions();
        } catch (Exception e) {
            Log.e(TAG, "updateRegions: " + e.getMessage());
        }
    }

    @Override
    public Genre getItvGenresAsGenresById(Integer id) {
        return PrirotorDBManagerFactory.getInstance().getItvGenresAsGenresById(id);
    }

    @Override
    public void updateAlertMessage(AlertMessage message) {
        PrirotorDBManagerFactory.getInstance().updateAlertMessage(message);
    }

    @Override
    public List<String> getPackageNamesByAssetId(int id) {
        return PrirotorDBManagerFactory.getInstance().getPackageNamesByAssetId(id);
    }

    @Override
    public StaticHTML getCmsItemByName(String name) {
        StaticHTML cmsItemByName = null;
        try {
            cmsItemByName = PrirotorDBManagerFactory.getInstance().getCmsItemByName(name);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cmsItemByName;
    }

    @Override
    public Genre getActiveITVStudioGenreById(Integer studioId) {
        return PrirotorDBManagerFactory.getInstance().getActiveITVStudioGenreById(studioId);
    }

    @Override
    public List<Genre> getActiveITVStudiosGenre(ITVAssetTypeEnum serie) {
        return PrirotorDBManagerFactory.getInstance().getActiveITVStudiosGenre(serie);
    }

    @Override
    public List<OnDemandItem> getOnDemandItems(Integer id, ITVAssetTypeEnum assetType) {
        return PrirotorDBManagerFactory.getInstance().getOnDemandItems(id, assetType);
    }

    @Override
    public List<OnDemandItem> getOnDemandItemsOnPackage(String name, ITVAssetTypeEnum assetType) {
        return PrirotorDBManagerFactory.getInstance().getOnDemandItemsOnPackage(name, assetType);
    }

    @Override
    public List<OnDemandItem> getOnDemandItemsForStudio(Integer id, ITVAssetTypeEnum assetType) {
        return PrirotorDBManagerFactory.getInstance().getOnDemandItemsForStudio(id, assetType);
    }

    @Override
    public List<OnDemandItem> getOnDemandItemsTrailer(ITVAssetTypeEnum assetType) {
        return PrirotorDBManagerFactory.getInstance().getOnDemandItemsTrailer(assetType);
    }

    @Override
    public List<ITVAsset> getRelatedAssets(int assetId, int genrePlaceHolder) {
        return PrirotorDBManagerFactory.getInstance().getRelatedAssets(assetId, genrePlaceHolder);
    }

    @Override
    public void resetLiveChannelPackage() {
        PrirotorDBManagerFactory.getInstance().resetLiveChannelPackage();
    }

    @Override
    public void updateLiveChannelPackage(final List<String> packageList) throws SQLException {
        PrirotorDBManagerFactory.getInstance().updateLiveChannelPackage(packageList);

    }

    @Override
    public void cleanupPrograms() {
        PrirotorDBManagerFactory.getInstance().cleanupPrograms();
    }

    @Override
    public Collection<? extends Genre> getItvGenresByTypeNameAsGenres(String name) {
        return PrirotorDBManagerFactory.getInstance().getItvGenresByTypeNameAsGenres(name);
    }

    @Override
    public ITVAsset getITVAssetById(Integer id) {
        // Always reads the asset from the DB manager; no cache is consulted.
        ITVAsset assets = null;
        assets = null;
        if (assets == null) {
            assets = PrirotorDBManagerFactory.getInstance().getITVAssetById(id);
        }
        return assets;
    }

    @Override
    public ITVAssetType getITVAssetTypesById(String type) {
        ITVAssetType itvAssetTypeById = null;
        try {
            itvAssetTypeById = PrirotorDBManagerFactory.getInstance().getITVAssetTypeById(type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return itvAssetTypeById;
    }

    @Override
    public void store(ITVAsset itvAssets) {
        try {
            // Stores the asset through the ITV asset DAO; an SQLException is only printed.
            PrirotorDatabaseHelperFactory.getInstance().getITVAssetsDAO().store(itvAssets);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ITVSeries getITVSeriesById(Integer id) {
        // Always reads the series from the DB manager, like getITVAssetById.
        ITVSeries assets = null;
        assets = null;
        if (assets == null) {
            assets = PrirotorDBManagerFactory.getInstance().getITVSeriesById(id);
        }
        return assets;
    }

    @Override
    public void store(ITVSeries itvSeries) {
        try {
            PrirotorDBManagerFactory.getInstance().saveOrUpdate(itvSeries);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void store(ITVProduct itvProducts) {
        try {
            PrirotorDBManagerFactory.getInstance().saveOrUpdate(itvProducts);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public nl.prirotor.android.tv.model.Package getPackagesById(int packageId) throws SQLException {
        return PrirotorDatabaseHelperFactory.getInstance().getPackagesDAO().getPackageById(packageId);
    }

    @Override
    public void registerListener(DataChangedListener listener) {
        // Listeners are kept until unregistered; registering the same object twice makes it
        // receive each notification twice.
        listeners.add(listener);
    }

    @Override
    public void unRegisterListener(DataChangedListener listener) {
        // Removes one registration of the listener; an unregistered listener is ignored.
        listeners.remove(listener);
    }

    @Override
    public void saveOrUpdateITVAssets(final List<ITVAsset> toAdd, final List<Integer> toRemove) {
        // Adds toAdd and removes the ids in toRemove in a background task; the method returns
        // before the work is done and errors are only printed.
        new VoidAsyncTask() {

            @Override
            public Void doInBackground() {
                try {
                    PrirotorDBManagerFactory.getInstance().saveOrUpdateITVAssets(toAdd, toRemove);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Returns the channels without null entries, filling package names for channels that have an
     * id and no names yet.
     */
    private List<Channel> addPackageNamesToChannels(List<Channel> channels) throws SQLException {
        List<Channel> notNullChannels = new ArrayList<Channel>();
        for (Channel channel : channels) {
            if (channel != null) {
                if ((null == channel.getPackageNames()) && (channel.getId() != null)) {
                    List<nl.prirotor.android.tv.model.Package> packages = PrirotorDatabaseHelperFactory.getInstance()
                            .getPackageChannelsDAO().getPackagesForChannel(channel.getId());
                    // A channel with no packages keeps null package names, so it is queried again
                    // on the next call.
                    if (packages != null && packages.size() > 0) {
                        List<String> packageNames = new ArrayList<String>();
                        for (nl.prirotor.android.tv.model.Package pack : packages) {
                            packageNames.add(pack.getName());
                        }
                        channel.setPackageNames(packageNames);
                    }
                }
                notNullChannels.add(channel);
            }
        }
        return notNullChannels;
    }

    @Nullable
    @Override
    public Channel getChannelByLookId(@NonNull String lookId) {
        // Looks up the cache by traxis id first, then the channel DAO; a database failure is
        // logged and null is returned.
        Channel channel = PrirotorCacheFactory.getInstance().getChannelByTraxisId(lookId);
        if(channel == null){
            try {
                channel = PrirotorDatabaseHelperFactory.getInstance().getChannelDAO().getChannelByTraxisId(lookId);
            }catch (Exception ex){
                Log.e(TAG, ex.getMessage());
            }
        }
        return channel;
    }

}
