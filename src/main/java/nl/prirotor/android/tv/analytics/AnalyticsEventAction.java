/*
 * Lists the action strings attached to analytics events, one enum constant per action, each
 * carrying the exact text that getName returns. Callers can pass a constant instead of a literal,
 * so each reported text is defined once here. Constants are loosely grouped by screen prefix, and
 * the strings use underscores, dots or both as separators, all kept verbatim.
 */
package nl.prirotor.android.tv.analytics;

public enum AnalyticsEventAction {
    /**
     * These first ten strings have no separator, and the text need not match the constant:
     * SEND_MORE reports "sendmeer" and RESET_COLUMNS reports "resetcolumns".
     */
    HOME("home"),
    COLUMN("column"),
    SAVE("save"),
    RESET_COLUMNS("resetcolumns"),
    SELECT("select"),
    SHARE("share"),
    SEARCH("search"),
    SEND_MORE("sendmeer"),
    VIEW("view"),
    TAB_CHANGE("tabchange"),
    TVGIDS_CHANNEL_MOVED("tvgids_channel_moved"),
    NIEUWS_NIEUWS("nieuws_nieuws"),
    NIEUWS_DETAIL("nieuws_detail"),
    NIEUWS_MEER("nieuws_meer"),
    NIEUWS_DELEN("nieuws_delen"),

    MORE("meer"),
    ZIGGOLOGO("ziggologo"),
    APPLICATIONWILLRESIGNACTIVE("applicationwillresignactive"),
    /**
     * The separator differs even inside one prefix: MEER_MEER reports "meer.meer" but
     * DIAGNOSE_RESULTAAT reports "diagnose_resultaat", so anything matching these strings must use
     * the exact text.
     */
    MEER_MEER("meer.meer"),
    MEER_OVERDEZEAPP("meer.overdezeapp"),
    CHANGE_ZENDERS("change_zenders"),
    HERSTEL_ZENDERS("herstel_zenders"),
    TOONABONNEMENT_AAN("toonabonnement_aan"),
    TOONABONNEMENT_UIT("toonabonnement_uit"),
    REGIO_ANNULEER("regio_annuleer"),
    REGIO_DOORGAAN("regio_doorgaan"),
    REGIO_SEARCH("regio_search"),
    DIAGNOSE_OPNIEUW("diagnose.opnieuw"),
    DIAGNOSE_START("diagnose.start"),
    DIAGNOSE_RESULTAAT("diagnose_resultaat"),
    DIAGNOSE("diagnose"),
    /**
     * TVGIDS_ strings use underscores, except TVGIDS_GENRE ("tvgids.genre") and
     * TVGIDS_TVTIP_DETAIL ("tvgids.tvtip.detail") further down.
     */
    TVGIDS_VORIGE("tvgids_vorige"),
    TVGIDS_VOLGENDE("tvgids_volgende"),
    TVGIDS_DELEN_INDEX("tvgids_delen_index"),
    TVGIDS_IMDB("tvgids_imdb"),
    TVGIDS_MEERINFO("tvgids_meerinfo"),
    TVGIDS_DELETE_FAVORIET("tvgids_delete_favoriet"),
    TVGIDS_LONGPRESSMENU("tvgids_longpressmenu"),
    TVGIDS_FAVORIET("tvgids_favoriet"),
    TVGIDS_TVGIDS("tvgids_tvgids"),
    TVGIDS_DATE_ARROW("tvgids_date_arrow"),
    TVGIDS_DATE_DAY("tvgids_date_day"),
    TVGIDS_DATE_PARTOFDAY("tvgids_date_partofday"),
    TVGIDS_DATE_CALENDAR("tvgids_date_calendar"),
    TVGIDS_GRID("tvgids_grid"),
    TVGIDS_ZENDERS("tvgids_zenders"),
    TVGIDS_GENRES("tvgids_genres"),
    TVGIDS_TVTIP_INDEX("tvgids_tvtip_index"),
    TVGIDS_FAVORIETEN("tvgids_favorieten"),
    TVGIDS_SEARCH_ALLE("tvgids_search_alle"),
    TVGIDS_SEARCH_TVGIDS("tvgids_search_tvgids"),
    TVGIDS_SEARCH_ONDEMAND("tvgids_search_ondemand"),
    TVGIDS_FAVORIETEN_LIST("tvgids_favorieten_list"),
    /**
     * These HOME_ strings use underscores, unlike HOME_SELECT_NIEUWS and the other HOME_ constants
     * further down, which use dots.
     */
    HOME_COLUMN_SETTINGS("home_column_settings"),
    HOME_SAVE_COLUMN("home_save_column"),
    HOME_RESETCOLUMNS("home_resetcolumns"),
    HOME_LAADMEER("home_laadmeer"),
    /**
     * Among the LIVETV_ strings only LIVETV_MIJNABONNEMENT and LIVETV_MIJNSELECTIE contain a dot.
     * The LIVE_TV_ constants near the end are a separate set whose strings start with "live.tv.".
     */
    LIVETV_TERUGNAAR("livetv_terugnaar"),
    LIVETV_TO_TVGIDS("livetv_to_tvgids"),
    LIVETV_WIJZIG("livetv_wijzig"),
    LIVETV_KLAAR("livetv_klaar"),
    LIVETV_MIJNABONNEMENT("livetv.mijnabonnement"),
    LIVETV_MIJNSELECTIE("livetv.mijnselectie"),
    LIVETV_PLAY_THUMB("livetv_play_thumb"),
    LIVETV_VOEGZENDERTOE("livetv_voegzendertoe"),
    LIVETV_MEER("livetv_meer"),
    LIVETV_WIDTH_FULL("livetv_width_full"),
    LIVETV_WIDTH_LEAVEFULL("livetv_width_leavefull"),
    LIVETV_TWITTER_ON("livetv_twitter_on"),
    LIVETV_TWITTER_OFF("livetv_twitter_off"),
    LIVETV_TWITTER_CHANGE("livetv_twitter_change"),
    LIVETV_TWITTER_REFRESH("livetv_twitter_refresh"),
    LIVETV_TERUGNAAROVERZICHT("livetv_terugnaaroverzicht"),
    LIVETV_VOLUME("livetv_volume"),
    LIVETV_DETAIL("livetv_detail"),
    LIVETV_CLOSE_DETAIL("livetv_close_detail"),
    LIVETV_SELECT_TVGIDS("livetv_select_tvgids"),
    LIVETV_PLAY_SEPG("livetv_play_sepg"),
    LIVETV_DELEN_INDEX("livetv_delen_index"),
    /**
     * ONDEMAND_TVGEMIST_INDEX mixes both separators ("ondemand.tvgemist_index") and ONDEMAND_IMDB
     * keeps upper case ("ondemand_IMDB"), so no lower-casing rule rebuilds every string from its
     * constant name.
     */
    ONDEMAND_ONDEMAND("ondemand_ondemand"),
    ONDEMAND_SERIES_INDEX("ondemand_series_index"),
    ONDEMAND_MUZIEK_INDEX("ondemand_muziek_index"),
    ONDEMAND_FILMS_INDEX("ondemand_films_index"),
    ONDEMAND_SEARCH("ondemand_search"),
    ONDEMAND_OPEN_CARROUSEL("ondemand_open_carrousel"),
    ONDEMAND_CLOSE_CARROUSEL("ondemand_close_carrousel"),
    ONDEMAND_SPORT_INDEX("ondemand_sport_index"),
    ONDEMAND_TVGEMIST_INDEX("ondemand.tvgemist_index"),
    ONDEMAND_FILMS_PREMIERE("ondemand_films_premiere"),
    ONDEMAND_FILMS_TOP10("ondemand_films_top10"),
    ONDEMAND_FILMS_VERWACHT("ondemand_films_verwacht"),
    ONDEMAND_FILMS_ALLEFILMS("ondemand_films_allefilms"),
    ONDEMAND_FILMS_TRAILERS("ondemand_films_trailers"),
    ONDEMAND_FILMS_GENRE("ondemand_films_genre"),
    ONDEMAND_FILMS_ABONNEMENT("ondemand_films_abonnement"),
    ONDEMAND_HOETEBESTELLEN("ondemand_hoetebestellen"),
    ONDEMAND_DELEN_INDEX("ondemand_delen_index"),
    ONDEMAND_IMDB("ondemand_IMDB"),
    ONDEMAND_SERIES_ALLE("ondemand_series_alle"),
    ONDEMAND_SEARCH_TVGIDS("ondemand_search_tvgids"),
    ONDEMAND_SEARCH_ALLE("ondemand_search_alle"),
    ONDEMAND_SERIES_NIEUW("ondemand_series_nieuw"),
    ONDEMAND_SERIES_TOP10("ondemand_series_top10"),
    ONDEMAND_SERIES_LAATSTEKANS("ondemand_series_laatstekans"),
    ONDEMAND_SERIES_VORIGE("ondemand_series_vorige"),
    ONDEMAND_SERIES_VOLGENDE("ondemand_series_volgende"),
    ONDEMAND_SERIES_AFLEVERINGEN("ondemand_series_afleveringen"),
    /**
     * This constant reports "meer_account_uitgelogd". getName returns that string, not the
     * constant's spelling, so renaming the constant leaves the output unchanged, while editing the
     * string changes it.
     */
    MEER_ACCOUNT_UITLOGELOGD("meer_account_uitgelogd"),
    MEER_ACCOUNT_INGELOGD("meer_account_ingelogd"),
    MEER_ACCOUNT_INGELOGD_GEENLIVETV("meer_account_ingelogd_geenlivetv"),
    MEER_ACCOUNT_UITLOGGEN("meer_account_uitloggen"),
    MEER_ACCOUNT_KLAAR("meer_account_klaar"),
    /**
     * MEER_ strings from here to MEER_REGIO_SEARCH use dots, and MEER_REGIO_OK keeps an upper-case
     * "OK". The MEER_ constants from MEER_ACCOUNT_INLOGGEN on use underscores again.
     */
    MEER_SEND_FEEDBACK("meer.send.feedback"),
    MEER_ZIGGOHELP("meer.ziggohelp"),
    MEER_TWITTER("meer.twitter"),
    MEER_HYVES("meer.hyves"),
    MEER_FAQ("meer.faq"),
    MEER_ZENDERS("meer.zenders"),
    MEER_HERSTEL_ZENDERS("meer.herstel.zenders"),
    MEER_CHANGE_ZENDERS("meer.change.zenders"),
    MEER_REGIO_OK("meer.regio.OK"),
    MEER_REGIO_NIETTOESTAAN("meer.regio.niettoestaan"),
    MEER_REGIO_ANNULEER("meer.regio.annuleer"),
    MEER_REGIO_DOORGAAN("meer.regio.doorgaan"),
    MEER_REGIO_SEARCH("meer.regio.search"),
    LOGIN_BEHEER("login_beheer"),
    LOGIN_BEHEER_ANNULEREN("login_beheer_annuleren"),
    LOGIN_BEHEER_INLOGGEN("login_beheer_inloggen"),
    LOGIN_LOGIN("login_login"),
    LOGIN_INLOGGEN("login_inloggen"),
    LOGIN_TERUG("login_terug"),
    LOGIN_GVERGETEN("login_gvergeten"),
    LOGIN_WVERGETEN("login_wvergeten"),
    LOGIN_ONJUIST("login_onjuist"),
    LOGIN_VERDER("login_verder"),
    LOGIN_OVERSLAAN("login_overslaan"),
    LOGIN_VERGETEN("login_vergeten"),
    LOGIN_GELUKT("login_gelukt"),
    LOGIN_AANPASSEN_OK("login_aanpassen_ok"),
    LOGIN_AANPASSEN_ANNULEER("login_aanpassen_annuleer"),
    /**
     * LOGIN_START_TIME reports "login_time_interval", so reported data holds that text, not the
     * constant name.
     */
    LOGIN_START_TIME("login_time_interval"),
    SIGNUP_SIGNUP("signup_signup"),
    SIGNUP_ACCOUNTMAKEN("signup_accountmaken"),
    SIGNUP_GVERGETEN("signup_gvergeten"),
    SIGNUP_WVERGETEN("signup_wvergeten"),
    SIGNUP_INLOGGEN("signup_inloggen"),
    SIGNUP_ALGEMENEVOORWAARDEN("signup_algemenevoorwaarden"),
    SIGNUP_ANNULEREN("signup_annuleren"),
    MEER_ACCOUNT_INLOGGEN("meer_account_inloggen"),
    MEER_ACCOUNT_AANMAKEN("meer_account_aanmaken"),
    MEER_ACCOUNT_VERGETEN("meer_account_vergeten"),
    MEER_FACEBOOK("meer_facebook"),
    MEER_FEEDBACK("meer_feedback"),
    TVGIDS_ZENDER("tvgids_zender"),
    MEER_REGIO_TOEVOEGEN("meer_regio_toevoegen"),
    TVGIDS_PLAY("tvgids_play"),
    TVGIDS_DETAIL("tvgids_detail"),
    TVGIDS_SEARCH_RESULT("tvgids_search_result"),
    TVGIDS_SAVE_FAVORIET("tvgids_save_favoriet"),
    TVGIDS_GENRE("tvgids.genre"),
    HOME_SELECT_NIEUWS("home.select.nieuws"),
    HOME_SELECT_ONDEMAND("home.select.ondemand"),
    HOME_SELECT_CHANNEL("home.select.channel"),
    HOME_HOME("home.home"),
    HOME_SEARCH_RESULT("home.search.result"),
    HOME_SEARCH_MORE_RESULT("home.search.more.result"),


    ONDEMAND_FILMS_DETAIL("ondemand.films.detail"),
    ONDEMAND_SERIES_DETAIL("ondemand.series.detail"),
    ONDEMAND_MUZIEK_DETAIL("ondemand.muziek.detail"),
    ONDEMAND_TRAILER("ondemand.trailer"),
    ONDEMAND_SERIES_ABONNEMENT("ondemand.series.abonnement"),
    ONDEMAND_SERIES_GENRE("ondemand.series.genre"),

    /**
     * Timer strings differ in separator by prefix: the ONDEMAND_ ones use dots
     * ("ondemand.startup.timer"), while APP_STARTUP_TIMER and the CHANNEL_ ones use underscores
     * ("channel_stop_timer").
     */
    ONDEMAND_STARTUP_TIMER("ondemand.startup.timer"),
    ONDEMAND_PAUSE_TIMER("ondemand.pause.timer"),
    ONDEMAND_RESUME_TIMER("ondemand.resume.timer"),
    ONDEMAND_STOP_PLAYER_TIME("ondemand.stop.player.time"),

    HOME_SELECT_TVTIP("home.select.tvtip"),
    HOME_SELECT_FAVORIET("home.select.favoriet"),
    HOME_PLAY("home.play"),
    ERROR("error"),
    TVGIDS_TVTIP_DETAIL("tvgids.tvtip.detail"),
    APP_STARTUP_TIMER("app_startup_timer"),
    CHANNEL_STARTUP_TIMER("channel_startup_timer"),
    CHANNEL_STOP_TIMER("channel_stop_timer"),
    CHANNEL_PAUSE_TIMER("channel_pause_timer"),
    CHANNEL_RESUME_TIMER("channel_resume_timer"),
    ONDEMAND_SEARCH_RESULT("ondemand.search.result"),
    LIVE_TV_PLAY("live.tv.play"),
    LIVE_TV_STOP("live.tv.stop"),
    LIVE_TV_ERROR("live.tv.error"),
    /**
     * The constants from OPEN to FILTER are bare verbs with no screen prefix in either name or
     * string.
     */
    OPEN("open"),
    DISMISS("dismiss"),
    STOP("stop"),
    PLAY("play"),
    PAUSE("pause"),
    TIMESHIFT("timeshift"),
    REPLAY("replay"),
    CLOSE("close"),
    SUBMIT("submit"),
    CANCEL("cancel"),
    ADD("add"),
    REMOVE("remove"),
    PARSE("parse"),
    SPECIFIC("specific"),
    GENERIC("generic"),
    SORT("sort"),
    FOLDER("folder"),
    FILTER("filter");

    /**
     * Holds the reported text. It is assigned only by the constructor.
     */
    private String name;

    private AnalyticsEventAction(String name) {
        this.name = name;
    }

    /**
     * Differs from Enum.name(), which returns the identifier such as SEND_MORE. This returns the
     * text such as "sendmeer". valueOf looks up identifiers, not these strings.
     */
    public String getName() {
        return name;
    }


}
