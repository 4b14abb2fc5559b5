/*
 * Implements the app's server API client. Most public calls build a list of query parameters, turn
 * it into a GET request on a base URL, and send it through one shared HttpClient with a persistent
 * cookie store. The JSON answer is then either returned as model objects or saved through the
 * database managers. Two kinds of state are shared by all calls. Per-operation update logs hold
 * the server's last-modified value and decide whether a response is new. An in-memory map of call
 * records, mirrored in the database, lets the is...Called methods tell whether the same request
 * already succeeded on the current date, so the key a check computes must equal the key updateLog
 * stored.
 */
package nl.prirotor.android.api.impl;

import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.conn.ConnectTimeoutException;
import ch.boye.httpclientandroidlib.cookie.Cookie;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.protocol.BasicHttpContext;
import ch.boye.httpclientandroidlib.protocol.HttpContext;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.j256.ormlite.misc.TransactionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import nl.prirotor.android.api.PersistentCookieStore;
import nl.prirotor.android.api.PrirotorAPI;
import nl.prirotor.android.aplication.task.impl.DbOperationTask;
import nl.prirotor.android.application.ApplicationServiceLocator;
import nl.prirotor.android.common.Constants;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.OverAllSearchResult;
import nl.prirotor.android.db.PrirotorDBManager;
import nl.prirotor.android.db.PrirotorDBManagerFactory;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.http.HttpClientFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.mapper.ChannelPlayableResponse;
import nl.prirotor.android.mapper.ObjectMapperFactory;
import nl.prirotor.android.mapper.OnDemandAssetsResponse;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.model.AlertMessage;
import nl.prirotor.android.tv.model.ApiCallRecord;
import nl.prirotor.android.tv.model.Faq;
import nl.prirotor.android.tv.model.FeaturedProgram;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVAssetPromoCategories;
import nl.prirotor.android.tv.model.ITVAssetType;
import nl.prirotor.android.tv.model.ITVGenres;
import nl.prirotor.android.tv.model.ITVSections;
import nl.prirotor.android.tv.model.ITVSeries;
import nl.prirotor.android.tv.model.ITVStudios;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.Regions;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.tv.model.UpdateLog;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrirotorAPIImpl implements PrirotorAPI {

    private static final String TAG = PrirotorAPIImpl.class.getSimpleName();
    /**
     * Sent as the split parameter of every program request, so it is part of their call-record
     * keys. It is volatile so a change made by setSplitPrograms on one thread is seen by requests
     * built on another. It is restored from preferences in the constructor and persisted by
     * setSplitPrograms.
     */
    private volatile boolean splitPrograms = false;

    /**
     * Maps a request key to the record of the last date that request succeeded. Keys are whatever
     * string updateLog received: for most operations the operation name plus query from
     * getRequestParams, but for on-demand base data, promo categories, FAQ and regions the full
     * request URI. Hashtable synchronizes each single get and put.
     */
    private final Hashtable<String, ApiCallRecord> apiCallRecordMap = new Hashtable<String, ApiCallRecord>();

    /**
     * Each constant's name is used verbatim as the URL path segment after the base URL and as the
     * entity key of its update log, so renaming a constant changes both the endpoint and the
     * stored log lookup.
     */
    public enum ApiOperation {
        base_data, geo_blocking, static_html, on_demand_base_data, on_demand_assets, on_demand_assets_in_promo_categories, news, featured_programs, programs, programs_list, program_details, program_search, programs_by_genre, programs_in_series, feedback, overall_search, regions, crash_report, faq, device_check, alert_service, bitrate, playable_policy
    }

    /**
     * Milliseconds: 30 seconds to open a connection, and 35 seconds of read inactivity before the
     * socket times out.
     */
    private final static int CONNECTION_TIMEOUT_TIME = 30000;
    private final static int SOCKET_TIMEOUT_TIME = 35000;

    /**
     * Shared by every request; each call passes its own HttpContext, so only the cookie store is
     * set per request, not the client.
     */
    private final HttpClient httpClient;
    /**
     * Day stamp in yyyy-MM-dd form, written into every call record by updateLog and compared by
     * isApiCalledToday. It is fixed at construction and changes only when resetCurrentDate is
     * called, so an instance living past midnight keeps the old day until then.
     */
    private String currentDate;
    private final PrirotorDBManager dbManager;

    public PrirotorAPIImpl() {

        // The timeouts are put on these parameters before they are handed to HttpClientFactory.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT_TIME);

        httpClient = HttpClientFactory.getInstance(httpParameters);
        try {
            // A proxy is set only when both system properties exist. A non-numeric port throws
            // NumberFormatException, which the catch prints, and the client is then left without a
            // proxy.
            if (System.getProperty("http.proxyHost") != null && System.getProperty("http.proxyPort") != null)
                httpClient.getParams().setParameter("http.route.default-proxy",
                        new HttpHost(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort"))));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        dbManager = PrirotorDBManagerFactory.getInstance();
        // In test mode nothing is read from storage, so the call-record map starts empty and split
        // stays false.
        if (!Constants.TEST) {
            List<ApiCallRecord> records = null;
            try {
                // Warms the in-memory map from every stored call record. On a database error
                // records stays null and the map starts empty, so every is...Called check returns
                // false until new calls succeed.
                records = PrirotorDatabaseHelperFactory.getInstance().getApiCallRecordDAO().queryForAll();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (records != null) {
                for (ApiCallRecord apiCallRecord : records) {
                    // Records that share a URL overwrite each other, so the last one returned
                    // wins.
                    apiCallRecordMap.put(apiCallRecord.getUrl(), apiCallRecord);
                }
            }

            // Restoring the stored split flag
            SharedPreferences dbLastUpdateValues = PrirotorEPGApp.getAppContext().getSharedPreferences(
                    "db_last_update_date", 0);
            this.splitPrograms = dbLastUpdateValues.getBoolean("splitProgram", false);
        }

        // Locale.US keeps the digits ASCII whatever the device locale is, so the string matches
        // dates written in the same format.
        currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    @Override
    public void resetApiCallRecords() {
        // Clears only the in-memory map; the stored records stay in the database and are loaded
        // again on the next construction. Until then every is...Called check on this instance
        // returns false.
        apiCallRecordMap.clear();
    }

    @Override
    public void resetCurrentDate() {
        // Recomputes the day stamp with the same format as the constructor. Records written on an
        // earlier day then no longer match, so their is...Called checks return false.
        currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    @Override
    public boolean isBaseDataCalled() {
        // The key is built with no region, so it matches only a record written by
        // updateBaseDataLog with a null regionId. A region-specific call gets a key ending in
        // &region=... and is not seen here. Encoding errors are logged and reported as not called.
        boolean apiCalled = false;
        List<NameValuePair> params;
        try {
            params = this.createBaseDataPara(null);
            String url = getRequestParams(ApiOperation.base_data, params);
            apiCalled = isApiCalledToday(url);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        }
        return apiCalled;
    }

    private List<NameValuePair> createStaticHtmlPara() throws Exception {
        // Null on first run. For this operation getRequestParams drops lastUpdate, so the value
        // never reaches the server and does not change the key. It is only compared locally
        // against the response's last-modified.
        String lastupdate = getLastUpdate(ApiOperation.static_html);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("lastUpdate", lastupdate));
        return params;
    }

    @Override
    public boolean isStaticHtmlCalled() {
        boolean apiCalled = false;
        List<NameValuePair> param;
        try {
            param = createStaticHtmlPara();
            // The key is operation name plus query without lastUpdate, which is the same string
            // getStaticHtml passes to updateLog.
            String url = getRequestParams(ApiOperation.static_html, param);
            apiCalled = isApiCalledToday(url);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return apiCalled;
    }

    @Override
    public void getStaticHtml() throws Exception {
        List<StaticHTML> toReturn = new ArrayList<StaticHTML>();
        List<NameValuePair> param = createStaticHtmlPara();

        HttpGet request = createGetRequest(ApiOperation.static_html, param);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            // param.get(0) is the lastUpdate pair added first. A null or empty stored value always
            // counts as updated, so a first run saves everything.
            if (this.isUpdated(param.get(0).getValue(), jo)) {
                // org.json throws JSONException when the key is absent, so a response without this
                // array aborts before anything is saved or logged.
                JSONArray array = jo.getJSONArray(StaticHTML.class.getSimpleName());

                if (array != null && array.length() > 0) {
                    StaticHTML html;
                    toReturn = new ArrayList<StaticHTML>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        html = new StaticHTML(array.getJSONObject(i));
                        toReturn.add(html);
                    }
                }
                // Runs even when the array is empty, passing an empty list. The log then moves to
                // the response's last-modified, so the same response counts as not updated next
                // time.
                dbManager.saveOrUpdateStaticHTMLList(toReturn);
                this.updateLog(ApiOperation.static_html, jo.getString("last-modified"), getRequestParams(
                        ApiOperation.static_html, param));
            }
        }
    }

    @Override
    public boolean isOnDemandBaseDataCalled() {
        boolean apiCalled = false;

        try {
            // The key here is the full request URI including the base URL, matching what
            // getOnDemandBaseData passes to updateLog. After a change of base URL this check
            // returns false.
            String url = createGetRequest(ApiOperation.on_demand_base_data).getURI().toString();
            apiCalled = isApiCalledToday(url);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return apiCalled;
    }

    @Override
    public void getDeviceBitrate() throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("deviceModel", Build.MODEL));
        HttpGet request = createGetRequest(ApiOperation.bitrate, params);
        String json = executeRequest(request);
        Log.e(PrirotorAPIImpl.class.getName(), json);
        // A blank body is skipped; a body that is not JSON throws JSONException to the caller.
        if (json != null && json.trim().length() > 0) {
            JSONObject jo = new JSONObject(json);
            // Mode 0 is the private mode, so these values live in the app's own set_bitrate
            // preferences file.
            SharedPreferences deviceBitRatePref = PrirotorEPGApp.getAppContext().getSharedPreferences("set_bitrate", 0);
            SharedPreferences.Editor keyValuesEditor = deviceBitRatePref.edit();

            // Only keys present in the response are written, so values stored from an earlier
            // answer survive when the server omits them; commit below writes synchronously.
            if (jo.has("BitRate"))
                keyValuesEditor.putString("BitRate", jo.getString("BitRate"));

            if (jo.has("SoftwareAcceleration"))
                keyValuesEditor.putString("SoftwareAcceleration", jo.getString("SoftwareAcceleration"));

            if (jo.has("HardwareAcceleration"))
                keyValuesEditor.putString("HardwareAcceleration", jo.getString("HardwareAcceleration"));

            keyValuesEditor.commit();
        }

    }

    @Override
    public String getOnDemandBaseDataRaw() throws ClientProtocolException, IOException {
        // Returns the raw body, or null on a non-200 status or any transport failure, without
        // touching the update log or call records.
        HttpGet request = createGetRequest(ApiOperation.on_demand_base_data);
        String json = executeRequest(request);
        return json;
    }

    @Override
    public void getOnDemandBaseData() throws JSONException, SQLException, ParseException {
        HttpGet request = createGetRequest(ApiOperation.on_demand_base_data);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            // When the stored on-demand value equals the response's last-modified, nothing below
            // runs. The call record is not refreshed either, so isOnDemandBaseDataCalled keeps
            // returning false for today.
            if (isUpdated(ApiOperation.on_demand_base_data, jo)) {
                // Each of the six collections is refreshed only when its array is non-null and
                // non-empty, so an empty or null array leaves stored rows of that kind unchanged.
                JSONArray array = AppUtils.getJSONArray(jo, ITVSeries.class.getSimpleName());

                if (array != null && array.length() > 0) {
                    List<ITVSeries> itvSeries = new ArrayList<>();

                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        itvSeries.add(new ITVSeries(array.getJSONObject(i)));
                    }
                    dbManager.refreshITVSeries(itvSeries);
                }
                array = AppUtils.getJSONArray(jo, ITVGenres.class.getSimpleName());

                if (array != null && array.length() > 0) {
                    List<ITVGenres> genres = new ArrayList<>();

                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        genres.add(new ITVGenres(array.getJSONObject(i)));
                    }
                    dbManager.refreshITVGenres(genres);
                }
                array = AppUtils.getJSONArray(jo, ITVStudios.class.getSimpleName());

                if (array != null && array.length() > 0) {
                    List<ITVStudios> studios = new ArrayList<>();

                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        studios.add(new ITVStudios(array.getJSONObject(i)));
                    }
                    dbManager.refreshITVStudios(studios);
                }

                array = AppUtils.getJSONArray(jo, "ITVAssetTypes");

                if (array != null && array.length() > 0) {
                    List<ITVAssetType> itvAssetTypes = new ArrayList<>();

                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        itvAssetTypes.add(new ITVAssetType(array.getJSONObject(i)));
                    }
                    dbManager.refreshITVAssetTypes(itvAssetTypes);
                }

                array = AppUtils.getJSONArray(jo, ITVAssetPromoCategories.class.getSimpleName());

                if (array != null && array.length() > 0) {
                    // All stored promo categories are removed before the received ones are passed
                    // to refreshITVAssetPromoCategories.
                    dbManager.deleteAllITVAssetPromoCategories();
                    List<ITVAssetPromoCategories> promoCategories = new ArrayList<>();

                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        promoCategories.add(new ITVAssetPromoCategories(array.getJSONObject(i)));
                    }
                    dbManager.refreshITVAssetPromoCategories(promoCategories);
                }

                array = AppUtils.getJSONArray(jo, ITVSections.class.getSimpleName());

                if (array != null && array.length() > 0) {
                    List<ITVSections> itvSections = new ArrayList<>();

                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        itvSections.add(new ITVSections(array.getJSONObject(i)));
                    }
                    dbManager.refreshITVSections(itvSections);
                }
                // Keyed by the full request URI, which isOnDemandBaseDataCalled rebuilds the same
                // way.
                this.updateLog(ApiOperation.on_demand_base_data, jo.getString("last-modified"), request
                        .getURI().toString());

            }
        }
    }

    /**
     * A limit above zero adds paging; with 0 or -1 neither limit nor offset is sent. Example:
     * limit 50 and offset 100 give lastUpdate, appVersion, limit=50, offset=100 in that order. For
     * this operation lastUpdate stays in both the key and the URL.
     */
    private List<NameValuePair> createOnDemandAssetsPara(int limit, int offset) throws SQLException {
        String lastupdate = this.getLastUpdate(ApiOperation.on_demand_assets);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("lastUpdate", lastupdate));
        params.add(new BasicNameValuePair("appVersion", AppUtils.getApplicationVersion()));

        if (limit > 0) {
            params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
            params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        }

        return params;
    }

    @Override
    public boolean isOnDemandAssetsCalled(int limit, int offset) {
        boolean apiCalled = false;
        List<NameValuePair> param;
        try {
            // The key includes lastUpdate, so it matches only after getOnDemandAssets has stored
            // the same last-modified value under which it recorded. The limit and offset must also
            // match that call, which sends none.
            param = createOnDemandAssetsPara(limit, offset);
            String url = getRequestParams(ApiOperation.on_demand_assets, param);
            apiCalled = isApiCalledToday(url);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return apiCalled;
    }

    @Override
    public void getOnDemandAssets() throws SQLException, JSONException, ParseException, JsonParseException,
            JsonMappingException, IOException {
        // -1 disables paging, so the whole change set is requested and the key carries only
        // lastUpdate and appVersion.
        List<NameValuePair> param = createOnDemandAssetsPara(-1, 0);

        HttpGet request = createGetRequest(ApiOperation.on_demand_assets, param);
        // The body is read as a stream so Jackson can parse it without first building a string.
        // The stream is closed in the finally below on every path once it is non-null.
        InputStream is = executeRequestForStream(request);

        if (is != null) {
            try {
                OnDemandAssetsResponse response = ObjectMapperFactory.getInstance().readValue(is,
                        OnDemandAssetsResponse.class);
                // A response whose last-modified equals the stored value is dropped without saving
                // or logging.
                if (this.isUpdated(param.get(0).getValue(), response.getLastModified())) {

                    if (response.getAssets() != null && response.getAssets().size() > 0) {
                        List<ITVAsset> toReturn = new ArrayList<>();
                        List<Integer> toRemove = new ArrayList<>();
                        for (ITVAsset assetObj : response.getAssets()) {
                            // Entries whose operation is delete are collected by id for removal;
                            // every other entry goes to the save list, and both lists are handed
                            // to the data manager in one call.
                            if ("delete".equals(assetObj.getOperation())) toRemove.add(assetObj.getId());
                            else toReturn.add(assetObj);
                        }
                        PrirotorDataManagerFactory.getInstance().saveOrUpdateITVAssets(toReturn, toRemove);
                    }
                    // Swaps in the new last-modified before building the key, so the recorded key
                    // equals the one isOnDemandAssetsCalled computes once getLastUpdate returns
                    // this value. Example: sent with lastUpdate A, the response says B; the log
                    // stores B and the key becomes on_demand_assets?lastUpdate=B&appVersion=...
                    param.set(0, new BasicNameValuePair("lastUpdate", response.getLastModified()));
                    this.updateLog(ApiOperation.on_demand_assets, response.getLastModified(),
                            getRequestParams(ApiOperation.on_demand_assets, param));
                }
            } finally {
                is.close();
            }
        }
    }

    @Override
    public boolean isOnDemandAssetsInPromoCatCalled() {
        boolean apiCalled = false;
        List<NameValuePair> param;
        try {
            param = createOnDemandAssetPromoCategoriessPara();
            // The key is the full URI including appVersion, matching updateLog in
            // getOnDemandAssetsInPromoCategories, so an app upgrade makes this return false.
            String url = createGetRequest(ApiOperation.on_demand_assets_in_promo_categories, param).getURI().toString();
            apiCalled = isApiCalledToday(url);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return apiCalled;
    }

    private List<NameValuePair> createOnDemandAssetPromoCategoriessPara() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appVersion", AppUtils.getApplicationVersion()));
        return params;
    }

    @Override
    public String getOnDemandAssetsInPromoCategoriesRaw() throws ClientProtocolException, IOException {
        List<NameValuePair> param = createOnDemandAssetPromoCategoriessPara();
        HttpGet request = createGetRequest(ApiOperation.on_demand_assets_in_promo_categories, param);
        String json = executeRequest(request);
        return json;
    }

    @Override
    public void getOnDemandAssetsInPromoCategories() throws UnsupportedEncodingException, JSONException, SQLException, ParseException {

        List<NameValuePair> param = createOnDemandAssetPromoCategoriessPara();
        final HttpGet request = createGetRequest(ApiOperation.on_demand_assets_in_promo_categories, param);
        final String json = executeRequest(request);

        if (json != null) {

            // Parsing, deleting, refreshing and logging run inside one ORMLite transaction on this
            // connection source. Database work done through it is rolled back when call throws, so
            // a failure midway does not leave the categories deleted.
            TransactionManager.callInTransaction(PrirotorDatabaseHelperFactory.getInstance().getConnectionSource(),
                    new Callable<Void>() {

                        @Override
                        public Void call() throws SQLException {
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(json);

                                // When last-modified is unchanged, call returns null with no
                                // writes and the transaction commits nothing.
                                if (isUpdated(ApiOperation.on_demand_assets_in_promo_categories, jo)) {
                                    JSONArray array = jo.getJSONArray(ITVAssetPromoCategories.class.getSimpleName());

                                    if (array != null && array.length() > 0) {
                                        dbManager.deleteAllITVAssetPromoCategories();
                                        List<ITVAssetPromoCategories> toReturn = new ArrayList<>();
                                        int size = array.length();
                                        ITVAssetPromoCategories obj = null;

                                        for (int i = 0; i < size; i++) {
                                            obj = new ITVAssetPromoCategories(array.getJSONObject(i));
                                            toReturn.add(obj);
                                        }
                                        dbManager.refreshITVAssetPromoCategories(toReturn);
                                    }
                                    updateLog(ApiOperation.on_demand_assets_in_promo_categories,
                                            jo.getString("last-modified"),
                                            request.getURI().toString());
                                }
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                                // Every failure, JSON errors included, is wrapped because this
                                // call() is declared to throw only SQLException. The throw is what
                                // triggers the rollback, and it then propagates out of this
                                // method.
                                throw new SQLException(e);
                            }
                            return null;
                        }
                    });
        }
    }

    @Override
    public List<TVNews> getNews() throws Exception {
        // -1 means no limit parameter is sent.
        return this.getNews(-1);
    }

    private List<TVNews> getNews(int limit) throws Exception {
        List<TVNews> toReturn = new ArrayList<>();

        // Returns only news from a response whose last-modified differs from the stored news log
        // value, otherwise an empty list. Rows are saved through the news DAO in one transaction.
        // The news update log and call record are not written here, so the next comparison uses
        // whatever the news log already holds.
        String lastupdate = this.getLastUpdate(ApiOperation.news);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("lastUpdate", lastupdate));

        if (limit > 0) {
            params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        }

        HttpGet request = createGetRequest(ApiOperation.news, params);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);

            if (this.isUpdated(lastupdate, jo)) {
                JSONArray array = jo.getJSONArray(TVNews.class.getSimpleName());
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        toReturn.add(new TVNews(array.getJSONObject(i)));
                    }
                    PrirotorDatabaseHelperFactory.getInstance().getnewsDAO().saveInTransaction(toReturn);
                }
            }
        }
        return toReturn;
    }

    private List<NameValuePair> createFeaturedProgramPara(int limit) throws Exception {
        String lastupdate = this.getLastUpdate(ApiOperation.featured_programs);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("lastUpdate", lastupdate));

        if (limit > 0) {
            params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        }

        return params;
    }

    @Override
    public List<FeaturedProgram> getFeaturedPrograms() throws Exception {
        return this.getFeaturedProgram(-1);
    }

    /**
     * Returns null, not an empty list, when the body is missing, unchanged or holds no featured
     * programs. As with news, no update log is written here.
     */
    private List<FeaturedProgram> getFeaturedProgram(int limit) throws Exception {
        List<FeaturedProgram> toReturn = null;
        List<NameValuePair> param = this.createFeaturedProgramPara(limit);
        HttpGet request = createGetRequest(ApiOperation.featured_programs, param);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            if (this.isUpdated(param.get(0).getValue(), jo)) {
                JSONArray array = jo.getJSONArray("FeaturedPrograms");

                if (array != null && array.length() > 0) {
                    FeaturedProgram prog;

                    toReturn = new ArrayList<>();

                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        prog = new FeaturedProgram(array.getJSONObject(i));
                        toReturn.add(prog);
                    }
                    dbManager.saveFeaturedPrograms(toReturn);
                }
            }
        }
        return toReturn;
    }

    /**
     * Joins channel ids with commas in iteration order, so [3, 7] becomes 3,7. An empty list
     * leaves the string null and throws, and a null list fails in the loop with
     * NullPointerException.
     */
    private List<NameValuePair> createCurrentProgramsPara(List<Integer> channles, String date) throws Exception {
        String channelIDs = null;
        for (Integer cid : channles) {
            if (channelIDs == null) channelIDs = cid + "";
            else channelIDs += "," + cid;
        }

        if (channelIDs == null) throw new Exception("Channels list is mandatory");

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channelIDs", channelIDs));
        params.add(new BasicNameValuePair("dateTime", date));
        return params;
    }

    /**
     * Parameter order fixes the key: lastUpdate, channelIDs, date, split, then period only when
     * above zero. lastUpdate is later dropped, so channels [3, 7], date D, split false and period
     * 24 give programs?channelIDs=3%2C7&date=D&split=false&period=24. A null date is sent as the
     * text null.
     */
    private List<NameValuePair> createProgramsPara(List<Integer> channels, String date, int period) throws Exception {
        String channelIDs = null;
        for (Integer cid : channels) {
            if (channelIDs == null) channelIDs = cid + "";
            else channelIDs += "," + cid;
        }

        if (channelIDs == null) throw new Exception("Channels list is mandatory");

        String lastupdate = this.getLastUpdate(ApiOperation.programs);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("lastUpdate", lastupdate));
        params.add(new BasicNameValuePair("channelIDs", channelIDs));
        params.add(new BasicNameValuePair("date", String.valueOf(date)));
        params.add(new BasicNameValuePair("split", splitPrograms ? "true" : "false"));

        if (period > 0) {
            params.add(new BasicNameValuePair("period", String.valueOf(period)));
        }

        return params;
    }

    /**
     * A 24-hour call recorded today for the same channels, date and split covers any shorter
     * period, so that key is checked first. Only when it is missing or from another day is the key
     * for the requested period checked. A period of 0 or less gives a key without period, which
     * matches only a call made without one.
     */
    @Override
    public boolean isProgramsCalled(List<Integer> channles, String date, int period) {
        boolean apiCalled = false;
        List<NameValuePair> param;
        try {

            // first check the whole-day (24 hour) request
            param = createProgramsPara(channles, date, 24);
            if (!isApiCalledToday(getRequestParams(ApiOperation.programs, param))) {
                param = createProgramsPara(channles, date, period);
                apiCalled = isApiCalledToday(getRequestParams(ApiOperation.programs, param));
            } else
                apiCalled = true;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return apiCalled;
    }

    @Override
    public List<Program> getCurrentPrograms(List<Integer> channels, String date) throws Exception {

        List<Program> programs = new ArrayList<Program>();
        // Uses programs_list with channelIDs and dateTime. The result is only returned: nothing is
        // saved or logged, and no last-modified comparison is made.
        List<NameValuePair> params = this.createCurrentProgramsPara(channels, date);
        HttpGet request = createGetRequest(ApiOperation.programs_list, params);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            JSONArray array = jo.getJSONArray("Programs");
            if (array != null && array.length() > 0) {
                Program program;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    program = new Program(array.getJSONObject(i));
                    programs.add(program);
                }
            }
        }

        return programs;
    }

    @Override
    public List<Program> getPrograms(List<Integer> channels, String date, int period) throws Exception {
        List<Program> toReturnprograms = new ArrayList<Program>();
        // Makes no last-modified comparison. Every non-null response is parsed and then logged,
        // which lets isProgramsCalled report this channels, date, split and period combination as
        // done today. The programs themselves are returned, not saved.
        List<NameValuePair> params = this.createProgramsPara(channels, date, period);
        HttpGet request = createGetRequest(ApiOperation.programs, params);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            JSONArray array = jo.getJSONArray("Programs");
            if (array != null && array.length() > 0) {

                Program program;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    program = new Program(array.getJSONObject(i));
                    toReturnprograms.add(program);
                }
            }
            // getString throws JSONException when last-modified is absent, after parsing but
            // before the record is written.
            this.updateLog(ApiOperation.programs, jo.getString("last-modified"),
                    getRequestParams(ApiOperation.programs, params));
        }
        return toReturnprograms;
    }

    @Override
    public List<Program> searchPrograms(String searchTerm) throws Exception {

        // The limit is fixed at 1000 and nothing is logged. Found programs are saved on the
        // calling thread, whereas the series and genre paths queue their save.
        List<Program> toReturn = new ArrayList<Program>();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("searchTerm", searchTerm));
        params.add(new BasicNameValuePair("split", splitPrograms ? "true" : "false"));
        params.add(new BasicNameValuePair("limit", "1000"));

        HttpGet request = createGetRequest(ApiOperation.program_search, params);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            JSONArray array = jo.getJSONArray("Programs");
            if (array != null && array.length() > 0) {
                Program program;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    program = new Program(array.getJSONObject(i));
                    toReturn.add(program);
                }

                PrirotorDatabaseHelperFactory.getInstance().getProgramDAO().saveOrUpdatePrograms(toReturn);
            }
        }
        return toReturn;
    }

    /**
     * Has no lastUpdate, so the key depends only on series, date, split and period.
     */
    private List<NameValuePair> createProgramInSeriesPara(String series, String date, int period) throws Exception {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("seriesKey", series));
        params.add(new BasicNameValuePair("date", String.valueOf(date)));
        params.add(new BasicNameValuePair("split", splitPrograms ? "true" : "false"));

        if (period > 0) {
            params.add(new BasicNameValuePair("period", String.valueOf(period)));
        }

        return params;
    }

    @Override
    public boolean isProgramInSeriesCalled(String series, String date, int period) {
        boolean apiCalled = false;
        List<NameValuePair> param;
        try {
            param = createProgramInSeriesPara(series, date, period);
            String url = getRequestParams(ApiOperation.programs_in_series, param);
            apiCalled = isApiCalledToday(url);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return apiCalled;
    }

    @Override
    public List<Program> getProgramInSeries(final String series, String date, int period) throws Exception {
        final List<Program> toReturn = new ArrayList<Program>();
        List<NameValuePair> params = this.createProgramInSeriesPara(series, date, period);

        HttpGet request = createGetRequest(ApiOperation.programs_in_series, params);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            JSONArray array = jo.getJSONArray("Programs");
            if (array != null && array.length() > 0) {
                Program program;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    program = new Program(array.getJSONObject(i));
                    toReturn.add(program);
                }

                // The save is queued on the task queue, so this method returns before the rows are
                // stored. toReturn is final because the anonymous task captures it, and the same
                // list object is both returned and saved. A save failure is rethrown unchecked
                // inside the task, not to this caller.
                ApplicationServiceLocator.getTaskQueue().add(new DbOperationTask() {

                    @Override
                    public void execute() {
                        try {
                            PrirotorDatabaseHelperFactory.getInstance().getProgramDAO().saveOrUpdatePrograms(toReturn);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });

            }
            // Logged even when the array is empty, so an empty series result also counts as called
            // today.
            this.updateLog(ApiOperation.programs_in_series, jo.getString("last-modified"),
                    getRequestParams(ApiOperation.programs_in_series, params));
        }
        return toReturn;
    }

    private List<NameValuePair> createProgramInGenrePara(Integer genreId, String date, int period) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("genreID", String.valueOf(genreId)));
        params.add(new BasicNameValuePair("date", String.valueOf(date)));
        params.add(new BasicNameValuePair("split", splitPrograms ? "true" : "false"));

        if (period > 0) {
            params.add(new BasicNameValuePair("period", String.valueOf(period)));
        }

        return params;
    }

    @Override
    public boolean isProgramInGenreCalled(Integer genreId, String date, int period) {
        boolean apiCalled = false;
        List<NameValuePair> param;

        try {
            param = createProgramInGenrePara(genreId, date, period);
            String url = getRequestParams(ApiOperation.programs_by_genre, param);
            apiCalled = isApiCalledToday(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiCalled;
    }

    @Override
    public List<Program> getProgramsInGenre(Integer genreId, String date, int period) throws Exception {
        // Two lists: every parsed program is saved, but only those on selected channels are
        // returned.
        final List<Program> programsToReturn = new ArrayList<Program>();
        final List<Program> programsToSave = new ArrayList<Program>();

        List<NameValuePair> params = createProgramInGenrePara(genreId, date, period);
        HttpGet request = createGetRequest(ApiOperation.programs_by_genre, params);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            JSONArray array = jo.getJSONArray("Programs");
            if (array != null && array.length() > 0) {
                Program prog;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    prog = new Program(array.getJSONObject(i));
                    programsToSave.add(prog);
                    // Each program must carry a non-null channel, or getChannel().getId() throws
                    // and the whole call fails before anything is queued.
                    if (PrirotorDataManagerFactory.getInstance().isChannelSelected(prog.getChannel().getId())) {
                        programsToReturn.add(prog);
                    }
                }

                ApplicationServiceLocator.getTaskQueue().add(new DbOperationTask() {

                    @Override
                    public void execute() {
                        try {
                            PrirotorDatabaseHelperFactory.getInstance().getProgramDAO()
                                    .saveOrUpdatePrograms(programsToSave);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
            updateLog(ApiOperation.programs_by_genre, jo.getString("last-modified"),
                    getRequestParams(ApiOperation.programs_by_genre, params));
        }

        return programsToReturn;
    }

    private List<NameValuePair> createProgramDetailsPara(String programId) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        // String.valueOf passes a String through unchanged and turns null into the text null.
        params.add(new BasicNameValuePair("programID", String.valueOf(programId)));
        params.add(new BasicNameValuePair("split", splitPrograms ? "true" : "false"));

        return params;
    }

    /**
     * The FAQ key is the full URI built from these values, so an OS or app update changes it and
     * isFaqCalled returns false until the FAQ is fetched again.
     */
    private List<NameValuePair> createFAQPara() throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("device", PrirotorEPGApp.getDevice()));
        params.add(new BasicNameValuePair("deviceVersion", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("appVersion", AppUtils.getApplicationVersion()));
        return params;
    }

    @Override
    public ProgramDetail getProgramDetails(String programId) throws Exception {
        // Returns an empty ProgramDetail when the body is null or the array is empty. Otherwise
        // the detail is built from the first array element and stamped with the response's
        // last-modified. Nothing is saved or logged.
        ProgramDetail details = new ProgramDetail();
        List<NameValuePair> param = this.createProgramDetailsPara(programId);
        HttpGet request = createGetRequest(ApiOperation.program_details, param);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            JSONArray array = jo.getJSONArray("ProgramDetails");
            int size = array.length();
            for (int i = 0; i < size; i++) {
                details = new ProgramDetail(array.getJSONObject(0));
                details.setLastAPIModified(jo.getString("last-modified"));
            }
        }
        return details;
    }

    @Override
    public boolean isFaqCalled() {
        boolean apiCalled = false;

        try {
            List<NameValuePair> param;
            param = this.createFAQPara();
            String url = createGetRequest(ApiOperation.faq, param).getURI().toString();
            apiCalled = isApiCalledToday(url);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return apiCalled;
    }

    @Override
    public void getFaq() throws Exception {
        List<NameValuePair> param;
        param = this.createFAQPara();
        HttpGet request = createGetRequest(ApiOperation.faq, param);

        String json = executeRequest(request);
        if (json != null) {
            JSONObject jo = new JSONObject(json);
            if (this.isUpdated(ApiOperation.faq, jo)) {
                JSONArray array = jo.getJSONArray("FAQ");

                if (array != null && array.length() > 0) {
                    List<Faq> faqs = new ArrayList<>();
                    Faq faq;
                    // Stored FAQs are deleted only when the new array is non-empty. An updated
                    // response with an empty array therefore keeps the old entries while the log
                    // below still advances.
                    dbManager.deleteAllFaq();
                    for (int i = 0; i < array.length(); i++) {
                        faq = new Faq(array.getJSONObject(i));
                        faqs.add(faq);
                    }
                    PrirotorDatabaseHelperFactory.getInstance().getFAQDAO().saveInTransaction(faqs);
                }
                updateLog(ApiOperation.faq, jo.getString("last-modified"), request.getURI().toString());
            }

        }
    }

    @Override
    public boolean isRegionsCalled() {
        boolean apiCalled = false;
        try {
            String url = createGetRequest(ApiOperation.regions).getURI().toString();
            apiCalled = isApiCalledToday(url);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return apiCalled;
    }

    @Override
    public void getRegions() throws Exception {
        List<Regions> regions = new ArrayList<Regions>();
        HttpGet request = createGetRequest(ApiOperation.regions);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            if (this.isUpdated(ApiOperation.regions, jo)) {
                JSONArray array = jo.getJSONArray("Regions");
                if (array != null && array.length() > 0) {
                    // As with FAQs, stored regions are replaced only by a non-empty array, and the
                    // log moves on whenever the response counts as updated.
                    dbManager.deleteAllRegion();
                    Regions region;
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        region = new Regions(array.getJSONObject(i));
                        regions.add(region);
                    }
                    PrirotorDatabaseHelperFactory.getInstance().getRegionsDAO().saveInTransaction(regions);
                }
                updateLog(ApiOperation.regions, jo.getString("last-modified"), request.getURI().toString());
            }
        }
    }

    @Override
    public List<Regions> getRegionsByLocation(double lat, double lng, String postCode)
            throws Exception {
        // Shares the regions endpoint but adds location parameters. It returns the parsed list
        // without saving or logging and ignores last-modified.
        List<Regions> toReturn = new ArrayList<Regions>();
        List<NameValuePair> param = this.createRegionPara(lat, lng, postCode);
        HttpGet request = createGetRequest(ApiOperation.regions, param);
        String json = executeRequest(request);
        if (json != null) {
            JSONObject jo = new JSONObject(json);
            JSONArray array = jo.getJSONArray("Regions");
            if (array != null && array.length() > 0) {
                Regions region;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    region = new Regions(array.getJSONObject(i));
                    toReturn.add(region);
                }
            }
        }
        return toReturn;
    }

    @Override
    public OverAllSearchResult doOverallSearch(String searchTerm, int limit, int offset) {

        // Every exception is logged and swallowed, so null means either a failed request or a
        // failed parse.
        OverAllSearchResult result = null;
        List<NameValuePair> param;
        try {
            param = this.createOverAllSearchPara(searchTerm, limit, offset);
            HttpGet request = createGetRequest(ApiOperation.overall_search, param);
            String json = executeRequest(request);

            if (json != null) {
                JSONObject jo = new JSONObject(json);
                result = new OverAllSearchResult(jo);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    private List<NameValuePair> createOverAllSearchPara(String searchTerm, int limit, int offset) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("searchTerm", searchTerm));
        if (limit > 0) {
            params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
            params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        }

        return params;
    }

    /**
     * Order matters: the operation's UpdateLog is saved first, so getLastUpdate returns
     * lastModified on the next call. Then the call record is stamped with currentDate and
     * persisted. If saving the log throws, the record is left untouched.
     */
    private void updateLog(ApiOperation operation, String lastModified, String url) throws SQLException, JSONException {
        UpdateLog log = new UpdateLog();
        log.setEntity(operation.name());
        log.setUpdateDateTime(lastModified);
        dbManager.saveOrUpdate(log);
        // Reusing the map's entry means the object persisted below is the one isApiCalledToday
        // reads, so the new date is visible at once.
        ApiCallRecord record = apiCallRecordMap.get(url);

        if (record == null) {
            record = new ApiCallRecord();
            record.setUrl(url);
            apiCallRecordMap.put(url, record);
        }
        record.setDate(currentDate);
        PrirotorDatabaseHelperFactory.getInstance().getApiCallRecordDAO().createOrUpdate(record);
    }

    /**
     * Null when the operation has never been logged. Callers pass that on as a null lastUpdate,
     * which getRequestParams skips and isUpdated treats as updated.
     */
    private String getLastUpdate(ApiOperation operation) throws SQLException {
        UpdateLog updateLog = dbManager.getUpdateLogById(operation.name());
        return updateLog == null ? null : updateLog.getUpdateDateTime();
    }

    /**
     * Data counts as new unless both values are known and equal. Worked cases: stored null or
     * empty gives true whatever the response says; stored A with response null gives false; stored
     * A with response A gives false; stored A with response B gives true.
     */
    private boolean isUpdated(String lastupdate, String dataupdate) {
        boolean updated = true;
        if (lastupdate != null && lastupdate.length() != 0) {
            if (dataupdate != null) {
                if (lastupdate.equals(dataupdate)) updated = false;
            } else updated = false;
        }
        return updated;
    }

    @Override
    public boolean isUpdated(String lastupdate, JSONObject jo) throws JSONException {
        // getString throws JSONException when the response has no last-modified, so such a
        // response fails instead of counting as updated.
        return this.isUpdated(lastupdate, jo.getString("last-modified"));
    }

    @Override
    public boolean isUpdated(ApiOperation operation, JSONObject jo) throws JSONException, SQLException {
        return this.isUpdated(this.getLastUpdate(operation), jo);
    }

    /**
     * Returns the open entity stream, which the caller must close. On a non-200 status the entity
     * is consumed so the connection is released, and null is returned. Exceptions are logged and
     * also give null. No Content-Encoding check is made here, so the body comes back as received.
     */
    private InputStream executeRequestForStream(HttpUriRequest request) {

        try {
            // Create a local instance of cookie store
            HttpContext localContext = new BasicHttpContext();
            // Each request gets a new PersistentCookieStore bound to its own context under the
            // standard cookie-store attribute, so cookies are read from and written to that store,
            // not the client's default one.
            CookieStore cookieStore = new PersistentCookieStore(PrirotorEPGApp.getAppContext());
            // Bind custom cookie store to the local context

            localContext.setAttribute("http.cookie-store", cookieStore);

            HttpResponse httpResponse = httpClient.execute(request, localContext);

            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                Log.e(TAG, (httpResponse.getStatusLine() + " Url: " + request.getURI().toString()));
                EntityUtils.consume(httpResponse.getEntity());
                return null;
            }

            if (httpResponse.getEntity() != null) {
                return httpResponse.getEntity().getContent();
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the whole body as text, or null on a non-200 status, a null entity or any exception.
     * Callers treat null as no data.
     */
    private String executeRequest(HttpUriRequest request) {
        boolean closeStream = false;
        String response = null;
        InputStream instream = null;
        try {
            // Create a local instance of cookie store
            HttpContext localContext = new BasicHttpContext();

            CookieStore cookieStore = new PersistentCookieStore(PrirotorEPGApp.getAppContext());
            // Bind custom cookie store to the local context
            localContext.setAttribute("http.cookie-store", cookieStore);

            HttpResponse httpResponse = httpClient.execute(request, localContext);

            // Logs every cookie the store holds after the exchange, at info level.
            List<Cookie> cookies = cookieStore.getCookies();
            for (int cookieIndex = 0; cookieIndex < cookies.size(); cookieIndex++) {
                Log.i(TAG, "Local cookie: " + cookies.get(cookieIndex));
            }

            // Consuming the entity before returning null releases the connection back to the
            // shared client.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                Log.e(TAG, (httpResponse.getStatusLine() + " Url: " + request.getURI().toString()));
                EntityUtils.consume(httpResponse.getEntity());
                return null;
            }

            if (httpResponse.getEntity() != null) {
                // Decoding and gzip handling happen in convertStreamToString, which also closes
                // the stream.
                response = convertStreamToString(httpResponse.getEntity().getContent(), httpResponse);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            closeStream = true;
        } finally {
            if (closeStream && instream != null) try {
                instream.close();
            } catch (IOException ioe) {
            }
        }
        return response;
    }

    /**
     * Same as executeRequest, except that a 500 status or a connect timeout returns the text 500
     * instead of null, so the caller can tell a server failure from other errors. A socket read
     * timeout is not a ConnectTimeoutException and ends in null.
     */
    private String executeRequest500Ignore(HttpUriRequest request) {
        boolean closeStream = false;
        String response = null;
        InputStream instream = null;
        try {
            // Create a local instance of cookie store
            HttpContext localContext = new BasicHttpContext();

            CookieStore cookieStore = new PersistentCookieStore(PrirotorEPGApp.getAppContext());
            // Bind custom cookie store to the local context
            localContext.setAttribute("http.cookie-store", cookieStore);

            HttpResponse httpResponse = httpClient.execute(request, localContext);

            // Checked before the general non-200 branch so a 500 is neither logged nor turned into
            // null.
            if (httpResponse.getStatusLine().getStatusCode() == 500) {
                EntityUtils.consume(httpResponse.getEntity());
                return "500";
            }
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                Log.e(TAG, (httpResponse.getStatusLine() + " Url: " + request.getURI().toString()));
                EntityUtils.consume(httpResponse.getEntity());
                return null;
            }

            if (httpResponse.getEntity() != null) {
                response = convertStreamToString(httpResponse.getEntity().getContent(), httpResponse);
            }
        } catch (ConnectTimeoutException e) {
            return "500";
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            closeStream = true;
        } finally {
            if (closeStream && instream != null) try {
                instream.close();
            } catch (IOException ioe) {
            }
        }
        return response;
    }

    /**
     * Reads line by line, so every line break becomes \n and a non-empty result ends with one: the
     * body a\r\nb becomes a\nb\n. Null input gives an empty string, and a read error logs and
     * returns what was read so far.
     */
    private static String convertStreamToString(InputStream in, HttpResponse httpResponse) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();

        if (in != null) {
            String line;
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            try {
                // Gzip is unwrapped only when the first Content-Encoding header equals gzip,
                // ignoring case. InputStreamReader without a charset decodes with the platform
                // default.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) reader = new BufferedReader(
                        new InputStreamReader(new GZIPInputStream(in)));
                else reader = new BufferedReader(new InputStreamReader(in));
                while ((line = reader.readLine()) != null)
                    sb.append(line + "\n");
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                try {
                    in.close();
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return sb.toString();
    }

    /**
     * It is checked whether or not given API call was made today
     *
     * @param url API URL
     * @return boolean value
     */
    private boolean isApiCalledToday(String url) {
        // False when no record exists. Otherwise it is true only when the record's date string
        // equals currentDate exactly, so a record from an earlier day does not count.
        ApiCallRecord record = apiCallRecordMap.get(url);
        return record != null ? currentDate.equals(record.getDate()) : false;
    }

    /**
     * Builds the string used both as the call-record key and as the URL suffix: the operation
     * name, then ?, then name=value pairs joined by &. An empty or null list gives just the
     * operation name.
     */
    private String getRequestParams(ApiOperation operation, List<NameValuePair> params)
            throws UnsupportedEncodingException {
        StringBuilder combinedParams = new StringBuilder();

        if (params != null && !params.isEmpty()) {
            combinedParams.append("?");
            for (NameValuePair p : params) {

                // lastUpdate is dropped for every operation except the three on-demand ones, so
                // for those three a new last-modified value changes the key.
                if (!operation.equals(ApiOperation.on_demand_base_data) && !operation.equals(ApiOperation.on_demand_assets)
                        && !operation.equals(ApiOperation.on_demand_assets_in_promo_categories)) {
                    if (p.getName().equals("lastUpdate")) {
                        continue;
                    }
                }
                // Pairs with a null value are skipped entirely, name included.
                if (p.getValue() == null) continue;
                String paramString = p.getName() + "=";

                // lastUpdate, date and dateTime only have spaces replaced by %20; all other values
                // are form-encoded as UTF-8. Example: date D E becomes date=D%20E, while
                // searchTerm a,b c becomes searchTerm=a%2Cb+c.
                if (p.getName().equals("lastUpdate") || p.getName().equals("date") || p.getName().equals("dateTime"))
                    paramString += p.getValue().replace(" ", "%20");
                else paramString += URLEncoder.encode(p.getValue(), "UTF-8");

                // A length of 1 means only the ? is present, so the first pair gets no &. If every
                // pair is skipped, the result ends in a bare ?.
                if (combinedParams.length() > 1) {
                    combinedParams.append("&").append(paramString);
                } else {
                    combinedParams.append(paramString);
                }
            }
        }

        return operation.name() + combinedParams;
    }

    /**
     * baseUrl must end in / because the operation name is appended directly.
     */
    private HttpGet createGetRequest(String baseUrl, ApiOperation operation, List<NameValuePair> params)
            throws UnsupportedEncodingException {

        return createGetRequest(baseUrl + getRequestParams(operation, params));
    }

    private HttpGet createGetRequest(ApiOperation operation, List<NameValuePair> params) throws UnsupportedEncodingException {

        // The base URL is read from the application on each call, so a change there applies to the
        // next request; a missing trailing slash is added.
        String url = PrirotorEPGApp.getNewBaseURL();
        if (!url.endsWith("/")) url += "/";

        return createGetRequest(url, operation, params);
    }

    private HttpGet createGetRequest(ApiOperation operation) {

        String url = PrirotorEPGApp.getNewBaseURL();
        if (!url.endsWith("/")) url += "/";

        // No query string, so the URI is the base URL plus the operation name; on-demand base data
        // and regions use this as their call-record key.
        return createGetRequest(url + operation.name());
    }

    /**
     * Accept-Encoding gzip allows compressed bodies, which convertStreamToString unwraps when the
     * response declares gzip.
     */
    private HttpGet createGetRequest(String url) {
        HttpGet request = new HttpGet(url);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept-Encoding", "gzip");
        request.addHeader("User-Agent", AppUtils.getUserAgent());
        return request;
    }

    /**
     * -1 for lat or lng and null for postCode mean that parameter is left out.
     */
    private List<NameValuePair> createRegionPara(double lat, double lng, String postCode) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (lat != -1) params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        if (lng != -1) params.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        if (postCode != null) params.add(new BasicNameValuePair("postcode", postCode));
        return params;
    }

    /**
     * Starts from the base-data parameters without a region, then appends the message, the
     * device's ANDROID_ID setting and the model. The message is form-encoded into the GET query.
     */
    private List<NameValuePair> createFeedBackParam(String message) {
        String uniqueId = Settings.Secure.getString(PrirotorEPGApp.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        List<NameValuePair> params = this.createBaseDataPara(null);
        params.add(new BasicNameValuePair("message", message));
        params.add(new BasicNameValuePair("uniqueID", uniqueId));
        params.add(new BasicNameValuePair("deviceModel", Build.MODEL));
        return params;
    }

    @Override
    public String sendFeedback(String message) throws Exception {
        // Returns the response field of the answer, or null when the request failed; a body
        // without that field throws JSONException.
        String toReturn = null;
        List<NameValuePair> param = this.createFeedBackParam(message);
        HttpGet request = createGetRequest(ApiOperation.feedback, param);
        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            toReturn = jo.getString("response");
        }

        return toReturn;
    }

    private List<NameValuePair> createDeviceCheck() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("deviceModel", Build.MODEL));
        params.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
        return params;
    }

    private List<NameValuePair> createAlertParam() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("deviceModel", Build.MODEL));
        params.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("appVersion", AppUtils.getApplicationVersion()));
        // Platform is tablet or phone, taken from the application's form-factor check.
        params.add(new BasicNameValuePair("platform", PrirotorEPGApp.isTablet() ? "tablet" : "phone"));
        return params;
    }

    @Override
    public JSONObject sendDeviceCheck() throws Exception {
        // Returns the nested DeviceCheck object, or null on request failure; nothing is cached or
        // logged.
        JSONObject toReturn = null;
        List<NameValuePair> param = this.createDeviceCheck();
        HttpGet request = createGetRequest(ApiOperation.device_check, param);

        String json = executeRequest(request);

        if (json != null) {
            JSONObject jo = new JSONObject(json);
            toReturn = jo.getJSONObject("DeviceCheck");
        }
        return toReturn;
    }

    @Override
    public void pullAlertMessages() {
        List<NameValuePair> param = this.createAlertParam();

        try {
            HttpGet request = createGetRequest(ApiOperation.alert_service, param);
            String json = executeRequest(request);

            // Stored alerts are cleared when the request fails, the key is absent or the array is
            // empty, so they stay only while the server keeps returning them. An exception is
            // logged and leaves storage as it was at that point.
            if (json != null) {
                JSONObject jo = new JSONObject(json);
                if (jo.has("AlertMessages")) {
                    List<AlertMessage> messages = new ArrayList<>();
                    JSONArray array = jo.getJSONArray("AlertMessages");

                    if (array != null && array.length() > 0) {
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            messages.add(new AlertMessage(array.getJSONObject(i)));
                        }
                        dbManager.refreshAlertMessages(messages);
                    } else {
                        dbManager.deleteAlertMessages();
                    }
                } else {
                    dbManager.deleteAlertMessages();
                }
            } else {
                dbManager.deleteAlertMessages();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    @Override
    public void sendCrashReport(String JsonString) {

        try {
            String url = PrirotorEPGApp.getNewBaseURL();
            if (!url.endsWith("/")) url += "/";

            // Posted rather than queried: the given text is the body, sent to the crash_report
            // path under the current base URL.
            HttpPost request = new HttpPost(url + ApiOperation.crash_report.name());

            request.addHeader("Content-Type", "application/json");
            request.addHeader("Accept-Encoding", "gzip,deflate");
            request.addHeader("User-Agent", AppUtils.getUserAgent());

            // setHeader replaces every Content-Type header added above, so only
            // application/x-www-form-urlencoded is sent.
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            request.setEntity(new StringEntity(JsonString));

            // The response is read and discarded, and failures are only printed.
            executeRequest(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getBaseData(String regionId) {
        HttpGet request = null;

        try {
            // Uses the fixed base URL constant from HttpRequests, not the application's current
            // base URL. An encoding failure is printed and the method returns null without sending
            // anything.
            request = createGetBaseDataRequest(ApiOperation.base_data, createBaseDataPara(regionId));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return request != null ? executeRequest(request) : null;
    }

    private HttpGet createGetBaseDataRequest(ApiOperation baseData, List<NameValuePair> params)
            throws UnsupportedEncodingException {

        return createGetRequest(HttpRequests.WEBAVANCE_BASE_URL + "/", baseData, params);
    }

    /**
     * version is fixed at 1 and region is appended last, only when given. The same list feeds
     * isBaseDataCalled, updateBaseDataLog, getBaseData and the feedback parameters.
     */
    private List<NameValuePair> createBaseDataPara(String regionId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("version", "1"));
        params.add(new BasicNameValuePair("device", PrirotorEPGApp.getDevice()));
        params.add(new BasicNameValuePair("deviceVersion", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("appVersion", AppUtils.getApplicationVersion()));
        if (regionId != null) params.add(new BasicNameValuePair("region", regionId));
        return params;
    }

    @Override
    public void setSplitPrograms(boolean splitPrograms) {
        // The field changes first, so requests built right after see the new value. commit then
        // writes synchronously to the same file and key the constructor reads.
        this.splitPrograms = splitPrograms;
        // Saving the split flag
        SharedPreferences dbLastUpdateValues = PrirotorEPGApp.getAppContext().getSharedPreferences(
                "db_last_update_date", 0);
        SharedPreferences.Editor editor = dbLastUpdateValues.edit();
        editor.putBoolean("splitProgram", splitPrograms);
        editor.commit();
    }

    @Override
    public void updateBaseDataLog(ApiOperation baseData, String lastModified, String regionId) {
        // The log entity comes from the baseData argument, but the call-record key is always built
        // for base_data with this regionId. isBaseDataCalled matches only the null-region key.
        // Failures are printed and swallowed.
        List<NameValuePair> params = createBaseDataPara(regionId);
        try {
            this.updateLog(baseData, lastModified, getRequestParams(ApiOperation.base_data, params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isChannelPlayable(final Integer channelId, PrirotorIpType type, String countryCode)
            throws JsonParseException, JsonMappingException, IOException {

        // Defaults to not entitled: a failed request or a null parse result returns false. The
        // request goes to a separate fixed host, not the application base URL.
        boolean entitled = false;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("version", channelId + ""));
        params.add(new BasicNameValuePair("device", PrirotorEPGApp.getDevice()));
        params.add(new BasicNameValuePair("channelID", String.valueOf(channelId)));
        // atHome is the text true or false from comparing the given IP type.
        params.add(new BasicNameValuePair("atHome", String.valueOf(type == PrirotorIpType.PRIROTOR_NETWORK)));
        params.add(new BasicNameValuePair("countryCode", countryCode));
        HttpGet request = null;
        String json = null;
        request = createGetRequest("https://secure.example/", ApiOperation.playable_policy, params);
        json = executeRequest(request);

        ChannelPlayableResponse response = null;
        if (json != null) response = ObjectMapperFactory.getInstance().readValue(json, ChannelPlayableResponse.class);
        entitled = response != null ? response.isEntitled() : entitled;
        return entitled;
    }

    @Override
    public boolean isChannelPlayablePolicy(Integer channelId) throws JsonParseException, JsonMappingException, IOException {

        // The two defaults mean opposite things. The text 500 from executeRequest500Ignore,
        // meaning a server error or connect timeout, returns entitled as true. Any other failure
        // gives null and returns fallback as false. Otherwise the parsed isEntitled value decides.
        boolean entitled = true;
        boolean fallback = false;

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channelID", String.valueOf(channelId)));

        // Both flags come from the application's current network type: atHome for one type, and
        // inCountry for any type but OUT_OF_COUNTRY.
        params.add(new BasicNameValuePair("atHome", String.valueOf(PrirotorEPGApp.getNetworkType() == PrirotorIpType.PRIROTOR_NETWORK)));
        params.add(new BasicNameValuePair("inCountry", String.valueOf(PrirotorEPGApp.getNetworkType() != PrirotorIpType.OUT_OF_COUNTRY)));
        params.add(new BasicNameValuePair("platform", "android"));

        HttpGet request = null;
        String json = null;

        request = createGetRequest("https://secure.example/", ApiOperation.playable_policy, params);
        json = executeRequest500Ignore(request);

        ChannelPlayableResponse response = null;
        if (json != null) {

            if (json.equalsIgnoreCase("500")) return entitled;
            // A body that does not map to ChannelPlayableResponse throws a Jackson exception to
            // the caller.
            response = ObjectMapperFactory.getInstance().readValue(json, ChannelPlayableResponse.class);
        }

        Log.i(TAG, "isChannelPlayablePolicy URL: " + request.getRequestLine().getUri());
        entitled = response != null ? response.isEntitled() : fallback;
        return entitled;
    }

}
