/*
 * Lists analytics event categories, each constant carrying the text getName returns. The texts mix
 * dotted lowercase forms such as "ui.action" with capitalised words such as "WatchList", and the
 * case is kept exactly as written.
 */
package nl.prirotor.android.tv.analytics;

public enum AnalyticsEventCategory {
    ERROR_CATEGORY("error"),
    UI_CATEGORY("ui.action"),
    INFO_MESSAGE("info.message"),
    PLAYER("Player"),
    RATING("Rating"),
    WATCHLIST("WatchList"),
    HOWTOORDER("HowToOrder"),
    SEQUELSELECTOR("SequelSelector"),
    EPISODESELECTOR("EpisodeSelector"),
    SEARCH("Search"),
    SERVERERROR("ServerError"),
    APPERROR("AppError"),
    ALERTSHOW("AlertShow"),
    ALERTDISMISS("AlertDismiss"),
    FOLDERBROWSER("FolderBrowser"),
    CONTENTSELECTOR("ContentSelector"),
    MENU("Menu");

    private String name;

    private AnalyticsEventCategory(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
