/*
 * Declares the database operations the app uses for channels, programs, genres, series, alert
 * messages, FAQs, regions, packages and the on-demand catalogue of assets, series, studios,
 * sections, promos and products. Reads return model objects or lists of them. Writes come as
 * saveOrUpdate overloads, refresh methods that take a whole list, and delete or reset calls.
 */
package nl.prirotor.android.db;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.AlertMessage;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Faq;
import nl.prirotor.android.tv.model.FeaturedProgram;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVAssetPromoCategories;
import nl.prirotor.android.tv.model.ITVAssetType;
import nl.prirotor.android.tv.model.ITVAssetsPromo;
import nl.prirotor.android.tv.model.ITVGenres;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.model.ITVProductPack;
import nl.prirotor.android.tv.model.ITVSections;
import nl.prirotor.android.tv.model.ITVSeries;
import nl.prirotor.android.tv.model.ITVStudios;
import nl.prirotor.android.tv.model.PackageChannel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.Regions;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.tv.model.UpdateLog;

/**
 * Database access for the app; PrirotorDBManagerFactory hands out the single implementation. Methods
 * that declare SQLException pass database failures on to the caller. The others report no checked
 * exception.
 */
public interface PrirotorDBManager {


    void createChannel(Channel channel) throws SQLException;

    /**
     * Overloaded with update(Program); the compiler picks the overload from the argument's static
     * type.
     */
    void update (Channel channel);

    int getNumberOfChannels();

    void removeFavChannels(Channel channel) throws SQLException;

    /**
     * The only method here that takes a DataLoadListener; it also returns the list directly.
     */
    List<Channel> getRegionalChannel(String genre, DataLoadListener listener) throws SQLException;

    /**
     * Lookups differ in whether they declare SQLException: getChannelById, getGenresById,
     * getProgramById and getUpdateLogById do, while getITVAssetById, getITVSeriesById and
     * getSeriesById do not, so only the former force callers to handle it.
     */
    Channel getChannelById(int id)throws SQLException;

    List<Program> getOneWeekSeriesProgram(Program programData, String serieskey);

    List<Program> getProgramsBasedOnGenreAndDate(Genre genresById, Date programDate);

    List<Program> getSeriesProgram(Program programObject, String seriesKey);

    void updateChannelPreference(List<Channel> channelDeleteList) throws SQLException;

    Genre getGenresById(int id) throws SQLException;

    /**
     * saveOrUpdate is overloaded for Channel, Regions, ProgramDetail, Faq, PackageChannel,
     * ITVAsset, ITVSeries, UpdateLog, ITVProduct and List<ITVProductPack>. The overload is chosen
     * from the argument's compile-time type, so a value held only as a supertype matches none of
     * them and does not compile.
     */
    void saveOrUpdate(Channel table)throws SQLException;

    void saveOrUpdate(Regions table) throws SQLException;

    void saveOrUpdate(ProgramDetail table) throws SQLException;

    List<Faq> getAllFaqs();

    List<AlertMessage> getAlertMessages();

    void deleteAlertMessages() throws SQLException;

    void deleteAllGenres() throws SQLException;

    List<Genre> getAllGenres();

    void cleanupPrograms();

    void updateChannelsListForChannelPreference(List<Channel> channelList) throws SQLException;

    void updateAlertMessage(AlertMessage alertMsg);

    void deleteChannels() throws SQLException;

    void saveChannelsList(List <Channel> channelsList) throws SQLException;

    void updateLiveChannelsList(List<Channel> channelsList) throws SQLException;

    /**
     * Takes a primitive int and returns a single String, while getOnDemandParentalGuidanceUrl
     * returns a list per asset id.
     */
    String getParentalGuidanceUrl(int operator);

    List<String> getOnDemandParentalGuidanceUrl(int assetId);

    void resetLiveChannelPackage();

    void updateLiveChannelPackage(List<String> channelsName) throws SQLException;

    void savePackageChannelPreferences();

    void saveExtraPackageChannelPreferences();

    void resetCallRecordLog();

    List<Channel> getAllChannels();

    void update(Program programResultObject);

    List<Program> getAllFavoriteProg(boolean flag);

    void refreshAlertMessages(List<AlertMessage> cmsAlertMessages)throws SQLException;

    List<Regions> searchRegions(String searchString);

    void deleteAllRegion() throws SQLException;

    List<Series> getFavoriteAndAlarmSeries();

    void saveOrUpdate(Faq faq) throws SQLException;

    /**
     * Returns a primitive boolean but declares SQLException, so a database failure can come back
     * as an exception instead of a boolean.
     */
    boolean hasBaseData() throws SQLException;

    /**
     * Declares the broad Exception rather than SQLException, so callers must catch or rethrow
     * Exception itself.
     */
    void saveOrUpdatePackageChannelsString(List<String> packageChannelsString) throws Exception;

    void saveOrUpdate(PackageChannel table) throws SQLException;

    void refreshGenre(List<Genre> rerunGenres) throws SQLException;

    void refreshITVAssetTypes(List<ITVAssetType> itvAssetTypes) throws SQLException;

    void refreshITVSeries(List<ITVSeries> itvSeries) throws SQLException;

    /**
     * Adds ParseException to SQLException; it is the only method here that declares it.
     */
    void saveOrUpdate(ITVAsset table) throws SQLException, ParseException;

    void saveOrUpdate(ITVSeries table) throws SQLException;

    /**
     * Written fully qualified because, without an import, the simple name Package resolves to
     * java.lang.Package.
     */
    List<nl.prirotor.android.tv.model.Package> getCustomerPackage();

    /**
     * Unlike the other saveOrUpdate overloads, this one declares no checked exception.
     */
    void saveOrUpdate(UpdateLog updateLog);

    UpdateLog getUpdateLogById(String id) throws SQLException;

    ITVSeries getITVSeriesById(int id);

    List<Genre> getItvGenresByTypeNameAsGenres(String string);

    Genre getItvGenresAsGenresById(int id);

    void refreshITVStudios(List<ITVStudios> itvStudios) throws SQLException;

    void refreshITVSections(List<ITVSections> itvSections) throws SQLException;

    void refreshITVGenres(List<ITVGenres> itvGenres) throws SQLException;

    void refreshITVAssetsPromo(List<ITVAssetsPromo> itvAssetPromos) throws SQLException;

    void refreshITVAssetPromoCategories(List<ITVAssetPromoCategories> itvAssetPromoCategories) throws SQLException;

    List<String> getPackageNames(int channelId);

    /**
     * genreId is a boxed Integer, so the type admits null; how null is handled is left to the
     * implementation.
     */
    List<OnDemandItem> getOnDemandItems(Integer genreId, ITVAssetTypeEnum itvAssetType);

    ITVAsset getAssetWithDetail(int productId, String assetId);

    int getFirstGenreForAsset(String itvGenre);

    ITVGenres getOnDemandGenerById(int id) throws SQLException;

    List<OnDemandItem> getOnDemandItemsTrailer(ITVAssetTypeEnum itvAssetType);

    Genre getActiveITVStudioGenreById(Integer genreId);

    List<OnDemandItem> getOnDemandItemsForStudio(Integer channelId, ITVAssetTypeEnum itvAssetType);

    List<CarouselItem> getOnDemandCarouselItems(CarouselAdapterType carouselItemType);

    List<String> getPackageNamesByAssetId(int assetId);

    List<Genre> getActiveITVStudiosGenre(ITVAssetTypeEnum itvAssetType);

    List<OnDemandItem> getOnDemandItemsForPromoCategory(String promoCategoryId, ITVAssetTypeEnum itvAssetType);

    List<OnDemandItem> getOnDemandItemsOnPackage(String packageName, ITVAssetTypeEnum itvAssetType);

    List<TVNews> getTVNews() throws SQLException;

    void saveTVNews(List<TVNews> tvNews) throws SQLException;

    void saveOrUpdate(ITVProduct table) throws SQLException;

    ITVAssetType getITVAssetTypeById(String string) throws SQLException;

    void saveOrUpdateStaticHTMLList(List<StaticHTML> staticHTMLList) throws SQLException;

    void updateFavChannels(Map<Integer, Integer> favChannels) throws SQLException;

    /**
     * Both parameters are primitive ints, so neither can be null.
     */
    List<ITVAsset> getRelatedAssets(int id, int noOfAssetsPerSection);

    StaticHTML getCmsItemByName(String pageKey) throws SQLException;

    List<FeaturedProgram> getFeaturedPrograms();

    void saveFeaturedPrograms(List<FeaturedProgram> dataList) throws SQLException;

    Program getProgramById(String programID) throws SQLException;

    List<String> getPackageNameForChannel(int channelId);

    void deleteAllFaq() throws SQLException;

    ITVGenres getFirstGenreObjectForAsset(int id);

    void saveOrUpdate(List<ITVProductPack> itvProductPackages) throws SQLException;

    void deleteAllITVProducts() throws SQLException;

    String getAssetImageURLPrefix() throws SQLException;

    List<Integer> getChannelIDsPackage(int packageId) throws SQLException;

    List<Integer> getSelectedChannelIDsPackage(int packageId) throws SQLException;

    void deleteAllPackageChannels() throws SQLException;

    void deleteAllITVAssetPromoCategories() throws SQLException;
    
    void saveOrUpdateITVAssets(List<ITVAsset> result,List<Integer> resultToDelete) throws SQLException;

    boolean isITVAssetExists(Integer id);

    /**
     * Paired with isITVAssetExists, which answers with a boolean for the same Integer id.
     */
    ITVAsset getITVAssetById(Integer id);

    /**
     * Like getAbonnmentsExtra, this declares SQLException, unlike getCustomerPackage, which
     * returns the same list type.
     */
    List<nl.prirotor.android.tv.model.Package> getAbonnments() throws SQLException;

    List<nl.prirotor.android.tv.model.Package> getAbonnmentsExtra() throws SQLException;

	List<OnDemandItem> searchOnDemandItems(String searchText, String searchType);

    Series getSeriesById(String serieskey);
}
