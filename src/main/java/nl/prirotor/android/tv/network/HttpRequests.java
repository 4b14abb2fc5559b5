package nl.prirotor.android.tv.network;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyrarex.mobvolley.JacksonObjectRequest;
import com.cyrarex.mobvolley.MobHttpVolley;
import com.cyrarex.mobvolley.MobRequest;
import com.cyrarex.mobvolley.ParseCacheHeaders;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.json.model.ContextResponse;
import nl.prirotor.android.tv.json.model.DetailsModel;
import nl.prirotor.android.tv.json.model.DiscoverModel;
import nl.prirotor.android.tv.json.model.FolderBrowserModel;
import nl.prirotor.android.tv.json.model.FolderModel;
import nl.prirotor.android.tv.json.model.MenuModel;
import nl.prirotor.android.tv.json.model.ProvidersOverviewModel;
import nl.prirotor.android.tv.json.model.SearchSuggestionModel;
import nl.prirotor.android.tv.json.model.SearchVODModel;
import nl.prirotor.android.tv.json.model.SessionModel;
import nl.prirotor.android.tv.json.model.StartModel;
import nl.prirotor.android.tv.json.model.SwimLaneContent;
import nl.prirotor.android.tv.json.model.ThemeModel;
import nl.prirotor.android.tv.json.model.VODPlayerModel;
import nl.prirotor.android.tv.json.model.WatchListModel;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiImpl;
import nl.prirotor.android.utils.AppUtils;

import oauth.signpost.OAuthConsumer;

/**
 * Class which creates the requests for the HTTP requests
 *
 */
public class HttpRequests {

    public static final String PRODUCTION_WSL2_BASE_URL = "https://webtv-wsl2.tvservice.example/";
    public static final String BETA_WSL2_BASE_URL = "https://betatv-wsl2.tvservice.example/";
    public static final String ALPHA_WSL2_BASE_URL = "http://wsl2-ot.tvservice.example/";

    /**
     * This is shared by every request built in this class through getSslContext.
     */
    private static SSLContext mSslContext;

    public static String WEBAVANCE_BASE_URL = "https://api2.tvapps.example";
    public static String ALPHA_WEBAVANCE_BASE_URL = "http://apidev2.tvapps.example";
    public static String BETA_WEBAVANCE_BASE_URL = "https://api2.tvapps.example";
    public static String PRODUCTION_WEBAVANCE_BASE_URL = "https://api2.tvapps.example";

    /**
     * Defaults to production. To switch environments, assign one of the three base URL constants
     * and then call refreshURL.
     */
    public static String WSL2_BASE_URL = PRODUCTION_WSL2_BASE_URL;
    public static String URL = WSL2_BASE_URL + "experience/";
    public static String MENU = "menu";
    public static String PINCODE_URL = WSL2_BASE_URL + "pincodes/age?pin=";
    public static String VERIFY_PINCODE_URL = WSL2_BASE_URL + "pincodes/age/";
    public static String BOOT_URL = WSL2_BASE_URL + "context";
    private static String PERSONAL_SUGGESTION_URL = WSL2_BASE_URL + "customer/settings/useRecommendations/";
    private static String KEEP_ALIVE_URL = WSL2_BASE_URL + "session/";
    /**
     * Built from WEBAVANCE_BASE_URL, not the WSL2 base, once at class initialization. This is not
     * touched by refreshURL; the VOD suggestion URL below is rebuilt there.
     */
    private static String SEARCH_SUGGESTION_TV_GUIDE_URL = WEBAVANCE_BASE_URL + "/autosuggest?keyword=";
    private static String SEARCH_SUGGESTION_VOD_URL = WSL2_BASE_URL + "catalog/autosuggest/?keyword=";

    /**
     * Retrieves the menu.
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getMenuComponent(Context context, Response.Listener<MenuModel> listener,
                                        Response.ErrorListener errorListener, ParseCacheHeaders parseCacheHeaders) {
        // The consumer is fetched from TraxisLoginApiImpl on every call rather than kept in this
        // class, so each request uses the consumer current at that moment. Every method below
        // follows the same pattern.
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // Each call builds a JacksonObjectRequest that parses the response into the given model
        // class and adds it to the queue. The result is delivered only through the listeners;
        // nothing is returned here.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + MENU,
                                MenuModel.class, getHeaders(URL + MENU),
                                listener, errorListener, parseCacheHeaders));
    }

    /**
     * Retrieves the discover page.
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getDiscoverComponent(Context context, String discoverID, Response.Listener<DiscoverModel> listener,
                                            Response.ErrorListener errorListener, ParseCacheHeaders parseCacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // discoverID is a path relative to URL, appended without encoding.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + discoverID,
                                DiscoverModel.class, getHeaders(URL + discoverID),
                                listener, errorListener, parseCacheHeaders));
    }

    /**
     * Retrieves the Details Screen info.
     *
     * @param context       Context of the application/activity
     * @param detailsUrl    URL to the details page
     * @param listener      to execute on success
     * @param errorListener to execute on error
     * @param cacheHeaders  cache header handling for the request
     */
    public static void getDetailsComponent(Context context, String detailsUrl,
                                           Response.Listener<DetailsModel> listener,
                                           Response.ErrorListener errorListener,
                                           ParseCacheHeaders cacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // detailsUrl is a path relative to URL, not a full URL.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + detailsUrl,
                                DetailsModel.class, getHeaders(URL + detailsUrl),
                                listener, errorListener, cacheHeaders));
    }

    /**
     * Retrieves the Theme info.
     *
     * @param context       Context of the application/activity
     * @param themeUrl      URL to the theme page
     * @param listener      to execute on success
     * @param errorListener to execute on error
     * @param cacheHeaders  cache header handling for the request
     */
    public static void getThemeComponent(Context context, String themeUrl,
                                         Response.Listener<ThemeModel> listener,
                                         Response.ErrorListener errorListener,
                                         ParseCacheHeaders cacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // themeUrl is a path relative to URL.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + themeUrl,
                                ThemeModel.class, getHeaders(URL + themeUrl),
                                listener, errorListener, cacheHeaders));
    }

    /**
     * Retrieves the FolderBrowser info.
     *
     * @param context       Context of the application/activity
     * @param folderUrl     URL to the folder browser page
     * @param listener      to execute on success
     * @param errorListener to execute on error
     * @param cacheHeaders  cache header handling for the request
     */
    public static void getFolderBrowserComponent(Context context, String folderUrl,
                                                 Response.Listener<FolderBrowserModel> listener,
                                                 Response.ErrorListener errorListener, ParseCacheHeaders cacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // folderUrl is a path relative to URL.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + folderUrl,
                                FolderBrowserModel.class, getHeaders(URL + folderUrl),
                                listener, errorListener, cacheHeaders));
    }

    /**
     * Retrieves the FolderBrowserItem info.
     *
     * @param context       Context of the application/activity
     * @param folderUrl     URL to the folder page
     * @param listener      to execute on success
     * @param errorListener to execute on error
     * @param cacheHeaders  cache header handling for the request
     */
    public static void getFolderItemComponent(Context context, String folderUrl,
                                              Response.Listener<FolderModel> listener,
                                              Response.ErrorListener errorListener, ParseCacheHeaders cacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // folderUrl is a path relative to URL. The response is parsed as a single folder, not a
        // folder browser.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + folderUrl,
                                FolderModel.class, getHeaders(URL + folderUrl),
                                listener, errorListener, cacheHeaders));
    }

    /**
     * Retrieves the start page.
     *
     * @param context       the fragment context
     * @param startUrl      URL to the start page
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getStartContent(Context context, String startUrl, Response.Listener<StartModel> listener,
                                       Response.ErrorListener errorListener, ParseCacheHeaders parseCacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // startUrl is a path relative to URL.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + startUrl,
                                StartModel.class, getHeaders(URL + startUrl),
                                listener, errorListener, parseCacheHeaders));
    }

    /**
     * Searches in VOD
     *
     * @param context       the fragment context
     * @param query         keyword to search
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getSearchVOD(Context context, String query, Response.Listener<SearchVODModel> listener,
                                    Response.ErrorListener errorListener, ParseCacheHeaders parseCacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + PrirotorEPGApp.getSearchURL() + query,
                                SearchVODModel.class, getHeaders(URL + PrirotorEPGApp.getSearchURL() + query),
                                listener, errorListener, parseCacheHeaders));
    }

    /**
     * Retrieves the details of a swimlane.
     *
     * @param context       the fragment context
     * @param swimlaneUrl   URL to the swimlane page
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getSwimLaneContent(Context context, String swimlaneUrl, Response.Listener<SwimLaneContent> listener,
                                          Response.ErrorListener errorListener, ParseCacheHeaders parseCacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // swimlaneUrl is a path relative to URL.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + swimlaneUrl,
                                SwimLaneContent.class, getHeaders(URL + swimlaneUrl),
                                listener, errorListener, parseCacheHeaders));
    }

    /**
     * Retrieves the providers overview.
     *
     * @param context       the fragment context
     * @param providerUrl   URL to the providers overview page
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getProviderOverviewComponent(Context context, String providerUrl, Response.Listener<ProvidersOverviewModel> listener,
                                                    Response.ErrorListener errorListener, ParseCacheHeaders parseCacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // providerUrl is a path relative to URL.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + providerUrl,
                                ProvidersOverviewModel.class, getHeaders(URL + providerUrl),
                                listener, errorListener, parseCacheHeaders));
    }

    /**
     * Retrieves the watchlist
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getWatchListComponent(Context context, Response.Listener<WatchListModel> listener,
                                             Response.ErrorListener errorListener, ParseCacheHeaders parseCacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + PrirotorEPGApp.getWatchListURL(),
                                WatchListModel.class, getHeaders(URL + PrirotorEPGApp.getWatchListURL()),
                                listener, errorListener, parseCacheHeaders));
    }

    /**
     * Retrieves the Session for VOD
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getVODPlayerSession(Context context, Response.Listener<SessionModel> listener,
                                           String sessionUrl, Response.ErrorListener errorListener, ParseCacheHeaders parseCacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // Unlike the other experience requests, sessionUrl is requested as given, without the URL
        // prefix, so it must already be a full URL. The prefixed string passed to getHeaders does
        // not change the headers.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, sessionUrl,
                                SessionModel.class, getHeaders(URL + sessionUrl),
                                listener, errorListener, parseCacheHeaders));
    }

    /**
     * Retrieves the playerModel for VOD
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getVODPlayerModel(Context context, Response.Listener<VODPlayerModel> listener,
                                         String sessionUrl, Response.ErrorListener errorListener, ParseCacheHeaders parseCacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // Here sessionUrl is a path relative to URL, unlike getVODPlayerSession, which takes a
        // full URL.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, URL + sessionUrl,
                                VODPlayerModel.class, getHeaders(URL + sessionUrl),
                                listener, errorListener, parseCacheHeaders));
    }

    /**
     * Adds to or removes from the watchlist, depending on the given method
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void toogleWatchList(Context context, String watchListUrl, int method,
                                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();

        // watchListUrl is used as given, with no prefix. method is a Volley Request.Method
        // constant, which selects whether the item is added or removed.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new MobRequest(context, watchListUrl, method, getHeaders(watchListUrl), listener, errorListener));
    }

    /**
     * Sends a rating
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void setRating(Context context, String ratingUrl, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();

        // ratingUrl is used as given, with no prefix, and is always sent as a PUT.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new MobRequest(context, ratingUrl, Request.Method.PUT, getHeaders(ratingUrl), listener, errorListener));
    }

    /**
     * Resets the age pincode using the user's credentials
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void resetPinCode(Context context, String nieuwe_pin, int age, String user, String pwd,
                                    Response.Listener<String> listener, Response.ErrorListener errorListener) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();

        // User and password go through encodeParam so characters such as '&' or '=' cannot split
        // the query. For example, user "a&b" is sent as "a%26b". The new pin and age are appended
        // unencoded. A null user or password becomes the literal text "null" through string
        // concatenation.
        String url = PINCODE_URL + nieuwe_pin + "&age=" + age + "&user=" + encodeParam(user) + "&password=" + encodeParam(pwd);

        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new MobRequest(context, url, Request.Method.PUT, getHeaders(url), listener,
                                errorListener));
    }

    /**
     * Changes the age pincode using the old pincode
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void changePinCode(Context context, String nieuwe_pin, int age, String oudPin,
                                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();

        // All three values are appended unencoded, so the pins must contain only characters that
        // are valid in a query string.
        String url = PINCODE_URL + nieuwe_pin + "&age=" + age + "&oldpin=" + oudPin;

        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new MobRequest(context, url, Request.Method.PUT, getHeaders(url), listener,
                                errorListener));
    }

    /**
     * Verifies the age pincode
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void verifyPinCode(Context context, String pincode,
                                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();

        // The pin becomes the last path segment unencoded and is checked with a GET.
        String url = VERIFY_PINCODE_URL + pincode;

        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new MobRequest(context, url, Request.Method.GET, getHeaders(url), listener,
                                errorListener));
    }

    /**
     * Retrieves the boot-up context information
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getBootUpInformation(Context context, Response.Listener<ContextResponse> listener,
                                            Response.ErrorListener errorListener, ParseCacheHeaders parseCacheHeaders) {
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // BOOT_URL is a fixed endpoint with no caller-supplied parts. It follows WSL2_BASE_URL
        // only after refreshURL.
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new JacksonObjectRequest<>(context, BOOT_URL,
                                ContextResponse.class, getHeaders(BOOT_URL),
                                listener, errorListener, parseCacheHeaders));
    }

    /**
     * Enables or disables personal recommendations
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void setUserRecommendations(Context context, boolean isEnabled, Response.Listener<String> listener,
                                              Response.ErrorListener errorListener) {

        // The boolean is appended as its text, so enabling gives ".../useRecommendations/true" and
        // disabling gives ".../useRecommendations/false".
        String url = PERSONAL_SUGGESTION_URL + isEnabled;
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new MobRequest(context, url, Request.Method.PUT,
                                getHeaders(url), listener, errorListener));
    }


    /**
     * Keeps the stream session alive
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void keepAliveStreamSession(Context context, String keepAlivePlayerID,
                                              Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // The player id is appended unencoded to the session path and refreshed with a PUT.
        String url = KEEP_ALIVE_URL + keepAlivePlayerID;
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();

        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new MobRequest(context, url, Request.Method.PUT, getHeaders(url), listener, errorListener));
    }

    /**
     * Deletes the stream session
     *
     * @param context           the fragment context
     * @param liveSessionId     sessionID to delete
     * @param currentPlayerTime playback offset, sent only when not zero
     * @param listener          to execute on success
     * @param errorListener     to execute on error
     */
    public static void deleteStreamSession(Context context, String liveSessionId, int currentPlayerTime,
                                           Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // Targets the same session path as keepAliveStreamSession. Only the HTTP method differs:
        // DELETE here, PUT there.
        String url = KEEP_ALIVE_URL + liveSessionId;
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        // Zero means no offset, so the parameter is left out entirely. For example, id "abc" with
        // time 120 gives KEEP_ALIVE_URL + "abc?offset=120", while time 0 gives KEEP_ALIVE_URL +
        // "abc".
        if (currentPlayerTime != 0)
            url += "?offset=" + currentPlayerTime;

        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(
                        new MobRequest(context, url, Request.Method.DELETE, getHeaders(url), listener, errorListener));
    }

    /**
     * Retrieves search suggestions for the TV guide
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getTVGuideSuggestions(Context context, Response.Listener<SearchSuggestionModel> listener, String keyword,
                                             Response.ErrorListener errorListener) {

        try {
            // URLEncoder uses form encoding, so "tom & jerry" becomes "tom+%26+jerry". UTF-8
            // support is required on every Java platform, so the catch does not run in practice;
            // if it did, the keyword would be sent raw. A null keyword makes URLEncoder throw a
            // NullPointerException before any request is queued.
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Do nothing
        }
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(new JacksonObjectRequest<>(context, SEARCH_SUGGESTION_TV_GUIDE_URL + keyword, SearchSuggestionModel.class,
                        getHeaders(SEARCH_SUGGESTION_TV_GUIDE_URL + keyword), listener, errorListener));
    }

    /**
     * Retrieves search suggestions for VOD
     *
     * @param context       the fragment context
     * @param listener      to execute on success
     * @param errorListener to execute on error
     */
    public static void getVODSuggestions(Context context, Response.Listener<SearchSuggestionModel> listener, String keyword,
                                         Response.ErrorListener errorListener) {

        try {
            // Same encoding as the TV guide suggestions. A null keyword throws before the request
            // is queued.
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Do nothing
        }
        OAuthConsumer consumer = TraxisLoginApiImpl.getInstance().getConsumer();
        MobHttpVolley.getInstance(context, consumer, getSslContext(context))
                .addToRequestQueue(new JacksonObjectRequest<>(context, SEARCH_SUGGESTION_VOD_URL + keyword, SearchSuggestionModel.class,
                        getHeaders(SEARCH_SUGGESTION_VOD_URL + keyword), listener, errorListener));
    }

    /**
     * URL-encodes a query parameter value; null and unencodable values are returned unchanged
     */
    private static String encodeParam(String value) {
        // Null passes through unchanged rather than throwing, so the caller's string concatenation
        // writes "null".
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw value. This does not happen in practice because UTF-8 support
            // is required on every Java platform.
            return value;
        }
    }

    /**
     * Creates a map for sending HTTP headers
     *
     * @return a map with the headers
     */
    private static Map<String, String> getHeaders(String urlString) {
        // A new map is built for every request, so one request's headers are never shared with
        // another. The urlString argument is not read, so every request gets the same three
        // headers whatever URL is passed.
        Map<String, String> mapHeaders = new HashMap<>();
        mapHeaders.put("X-Prirotor-User-Agent", AppUtils.getUserAgent());
        mapHeaders.put("X-Prirotor-DeviceID", TraxisLoginApiImpl.getDeviceId());
        // Falls back to Build.MODEL when no "deviceName" has been stored in the login preferences.
        mapHeaders.put("X-Prirotor-UFN", AppUtils.getLoginPrefSharedPreference().getString("deviceName", Build.MODEL));
        return mapHeaders;
    }

    /**
     * The context argument is not read. Every caller gets the one shared static SSLContext held by
     * this class.
     */
    public static SSLContext getSslContext(Context context) {
        return mSslContext;
    }

    /*
     * Construct the urls with the prefix
     */
    public static void refreshURL() {
        // Rebuilds the seven derived URLs from the current WSL2_BASE_URL. They are plain strings
        // concatenated once, so assigning a new WSL2_BASE_URL has no effect on requests until this
        // runs. The TV guide search suggestion URL is not rebuilt here and keeps the value set at
        // class initialization.
        URL = WSL2_BASE_URL + "experience/";
        PINCODE_URL = WSL2_BASE_URL + "pincodes/age?pin=";
        VERIFY_PINCODE_URL = WSL2_BASE_URL + "pincodes/age/";
        BOOT_URL = WSL2_BASE_URL + "context";
        PERSONAL_SUGGESTION_URL = WSL2_BASE_URL + "customer/settings/useRecommendations/";
        KEEP_ALIVE_URL = WSL2_BASE_URL + "session/";
        SEARCH_SUGGESTION_VOD_URL = WSL2_BASE_URL + "catalog/autosuggest/?keyword=";
    }
}
