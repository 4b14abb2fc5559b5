/*
 * Declares the access point for the app's TV data: channels and the user's channel selection,
 * programs and EPG days, series, genres, packages, on-demand assets, regions, FAQs, static HTML,
 * alert messages, search and URL prefixes. Some methods return their results, some return nothing
 * and take a DataLoadListener or CarouselItemDataLoadListener, and some do both, so each signature
 * shows where a caller must look for data. Many reads declare checked SQLException, ParseException
 * or IOException-family failures that the caller must catch or propagate.
 */
package nl.prirotor.android.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import nl.prirotor.android.db.CarouselItemDataLoadListener;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.db.OverAllSearchResult;
import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.AlertMessage;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Faq;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVAssetType;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.model.ITVSeries;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.Regions;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.tv.model.TopChannels;
import nl.prirotor.android.tv.model.URLConfiguration;
import nl.prirotor.android.tv.model.PrirotorEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtain this through PrirotorDataManagerFactory.getInstance so every caller shares one instance.
 */
public interface PrirotorDataManager {

	public List<Channel> getUserChannels() throws SQLException;

	/**
	 * Declares the checked SQLException, while getSelectedChannelIds declares none, so only this
	 * form forces the caller to handle a database failure.
	 */
	public List<Channel> getSelectedChannels() throws SQLException;

	public List<Integer> getSelectedChannelIds();

	public boolean isChannelSelected(Integer id) throws SQLException;

	public Channel getChannelsById(Integer id);

	public List<Channel> getAllChannels();

	public List<Channel> getLiveChannels() throws SQLException;

	public int getNumberOfChannels();
	
	public void setChannelAsFavorite(Channel channel);
	
	public List<Channel> getFavoriteLiveChannels(boolean AsFavorite);
	
	public List<Program> getAllFavoriteProg(boolean AsFavorite);

	public void updateLiveChannels(List<String> channelIds, boolean isResetPref) throws SQLException;

	public void updateLiveChannelPackage(List<String> packageIds) throws SQLException;
	
	/**
	 * Package is written fully qualified here and below because java.lang.Package is implicitly
	 * imported, so the bare name would mean that class instead of the model type.
	 */
	public List<nl.prirotor.android.tv.model.Package> getCustomerPackages();

	public void saveChannelsList(List<Channel> channelslist);

	public List<Channel> getHomeLiveChannels() throws SQLException;

	/**
	 *
	 * @param channelIds
	 *            this is the list containing the channel ids, who need to update
	 *            the current running program
	 */
	public void getCurrentRunningProgramsHome(List<Integer> channelIds, DataLoadListener dataLoadListener);

	public void cleanupPrograms();

	/**
	 * 
	 * @param channel
	 *            , contains needed channel information in order to retrieve the
	 *            single current running program
	 * @param dataLoadListener
	 *            , handle which the original caller pass in order to get the
	 *            call back
	 */
	public void getCurrentRunningProgramHome(Channel channel, DataLoadListener dataLoadListener);

	public List<ITVAsset> getRelatedAssets(int assetType, int visibleChannelLimit);

	public ITVAsset getAssetWithDetail(int assetId, String assetType);
	
	public List<String> getPackageNamesByAssetId(int assetId);
	
	public List<String> getPackageNames(Integer assetId);
	
	public String getParentalGuidanceUrl(Integer assetId);

	/**
	 * 
	 * @return True or false based update status
	 * @throws Exception
	 */
	boolean updateBaseData(String userMesssage) throws Exception;

	public void resetCallRecordLog();
	public void resetLiveChannel();
	public void resetLiveChannelPackage();

	/**
	 * 
	 * @return True or false based update status
	 */
	public boolean updateBaseData(boolean trackEnable, String userMesssage, boolean cleanup) throws Exception;

	public void resetAPICurrentDate();

	public String getChannelUrlPrefix();

	public String getAssetImageURLPrefix() throws SQLException;
	
	public String getAssetTrailerURLPrefix();
	public String getAssetThumbURLPrefix();
	public String getAssetPosterURLPrefix();

	public JSONObject sendDeviceCheck();
	
	/**
	 * Declares java.text.ParseException besides SQLException, so callers must handle text parsing
	 * failures as well as database ones.
	 */
	public List<Program> getProgramsForEPG(Channel channel, Date day) throws ParseException, SQLException;
	
	public void updateStaticHtmlData();

	// get static html item by name
	public StaticHTML getCmsItemByName(String cmsName);

	/**
	 * Nothing is returned, so in this signature the passed listener is the caller's only handle on
	 * the carousel items.
	 */
	public void getTvTipCarouselItems(CarouselItemDataLoadListener carouselItemDataLoadListener);

	public List<CarouselItem> getOnDemandCarouselItems(CarouselAdapterType adapterType);
	
	public ProgramDetail getProgramDetails(String query, DataLoadListener programDataLoadListener);
	
	public List<Faq> getAllFaqs() throws SQLException;
	
	public Program getProgramById(String id) throws SQLException;

	public void update(Program program);
	
	public nl.prirotor.android.tv.model.Package getPackagesById(int packageId) throws SQLException;

	public List<nl.prirotor.android.tv.model.Package> getAbonnments();
	public List<nl.prirotor.android.tv.model.Package> getAbonnmentsExtra();

	public List<Regions> searchRegions(String searchInput);
	public List<Program> searchPrograms(String searchInput);
	public List<Channel> getRegionalChannel(String regionName, DataLoadListener dataLoadListener);
	public List<Program> getProgramsForChannelForDay(Channel channelTopChannel, Date date, DataLoadListener datetaeLoadListener);
	public void getRegionsByLocation(double latitude, double longitude, String postalCode, DataLoadListener dataLoadListener);
	public List<Program> getSeriesProgram(Program data, String seriesId, int seriesChildPos, DataLoadListener seriesDataLoadListener);
	public Series getSeriesById(String seriesId);
	public void getDeviceDetails();

	public Series getFavOrAlarmSerie(String seriesId);
	public List<Program> getOneWeekSeriesProgram(Program data, String seriesId, DataLoadListener seriesDataLoadListener);

    public void updateChannelsListForChannelPreference(List<Channel> channelslist);

    public String sendFeedback(String feedback);

    public void updateFavChannels(Map<Integer, Integer> favouriteChannelIds);

    public List<TVNews> getTVNews(DataLoadListener dataLoadListener);

    public void updateRegions(DataLoadListener dataLoadListener);

    public void registerListener(DataChangedListener dataChangedListener);

    public void unRegisterListener(DataChangedListener dataChangedListener);

	public void resetChannelPreference(DataLoadListener dataLoadListener);

    public List<AlertMessage> getAlertMessages();

    public void updateAlertMessage(AlertMessage alertMessage);

	/**
	 * RuntimeException is unchecked, so this throws clause documents a possible failure without
	 * forcing callers to catch it.
	 */
	public void getProgramsBasedOnGenresAndDate(Genre genre, Date fromDateStartOfTheDay, int duration, DataLoadListener dataLoadListener) throws RuntimeException;

    /**
     * Takes the same genre, date and duration values as getProgramsBasedOnGenresAndDate, so a
     * caller can test that exact combination before loading it.
     */
    public boolean isProgramsBasedOnGenrsAndDateCalled(Genre genre, Date date, int duration);

	public void deleteAllGenres();

    public void pullAlertMessages();

	/**
	 * Overloads the list-returning getAllFaqs, but this variant returns nothing and only takes the
	 * localCopy flag.
	 */
	public void getAllFaqs(boolean localCopy) throws SQLException;

    public List<Genre> getGenres();

    public Genre getGenresById(int selectedGenre);

    public ITVAssetType getITVAssetTypesById(String parentId);

    public ITVAsset getITVAssetById(Integer id);

    /**
     * store is overloaded for ITVProduct, ITVSeries and ITVAsset; Java picks the variant from the
     * argument's declared type at compile time.
     */
    public void store(ITVProduct itvProduct);

    public ITVSeries getITVSeriesById(Integer serieId);

    public void store(ITVSeries itvSeries);

    public void store(ITVAsset itvAsset);

    /**
     * JsonParseException, JsonMappingException and UnsupportedEncodingException are all
     * IOException subclasses, so one IOException catch covers them, while JSONException,
     * SQLException and ParseException still need their own handling.
     */
    public void updateOnDemandData() throws JSONException, SQLException, ParseException, UnsupportedEncodingException, JsonParseException, JsonMappingException, IOException;

    public Collection<? extends Genre> getItvGenresByTypeNameAsGenres(String typeName);

    public Genre getActiveITVStudioGenreById(Integer studioId);

    /**
     * Unlike the two boolean-returning updateBaseData overloads, which declare Exception, this one
     * declares no checked exception and returns nothing, so it gives the caller neither a status
     * flag nor a checked failure.
     */
    public void updateBaseData();

    public Genre getItvGenresAsGenresById(Integer genreId);

    public List<OnDemandItem> getOnDemandItems(Integer studioId, ITVAssetTypeEnum assetTypeEnum);

	/**
	 * limit and offset let a caller page through results; the one-argument overload below takes
	 * only the search text.
	 */
	public OverAllSearchResult doOverallSearch(String searchText, int limit, int offset);

    public OverAllSearchResult doOverallSearch(String searchText);

    public Integer getFirstGenreForAsset(String assetId);

    public List<Genre> getActiveITVStudiosGenre(ITVAssetTypeEnum itvTypeNameEnum);

    public List<OnDemandItem> getOnDemandItems(ITVAssetTypeEnum itvTypeNameEnum);

    public List<OnDemandItem> getOnDemandItemsTrailer(ITVAssetTypeEnum itvTypeNameEnum);

    public List<OnDemandItem> getOnDemandItemsForStudio(Integer destinationId, ITVAssetTypeEnum itvTypeNameEnum);

    public List<OnDemandItem> getOnDemandItemsForPromoCategory(String destinationId, ITVAssetTypeEnum assetTypeEnum);

    public List<OnDemandItem> getOnDemandItemsOnPackage(String destinationId, ITVAssetTypeEnum assetTypeEnum);

	public List<OnDemandItem> searchOnDemandItems(String query, String type);

	public void updateOnDemandAssets() throws JSONException, SQLException, ParseException, JsonParseException,
            JsonMappingException, IOException;

	/**
	 * Takes three string keys, as PrirotorCache.getURLConfiguration does.
	 */
	public URLConfiguration getUrlConfiguration(String page, String category, String displayType);

    public void getTvTipPrograms(DataLoadListener dataLoadListener);

    public List<String> getOnDemandParentalGuidanceUrl(int assetId);

    /**
     * Declares SQLException, so callers must handle a database failure while matching TopChannels
     * entries to channels.
     */
    public List<Channel> getTopLiveChannelsByTraxisId(List<TopChannels> topChannels) throws SQLException;

    public void saveOrUpdatePackages(Collection<nl.prirotor.android.tv.model.Package> packages);

	public void saveOrUpdateITVAssets(List<ITVAsset> list, List<Integer> assets);

	public void saveOrUpdate(Series series);

    /**
     * Callers must pass a non-null lookId and must expect a null result when no channel matches.
     */
    @Nullable
    public Channel getChannelByLookId(@NonNull String lookId);
}
