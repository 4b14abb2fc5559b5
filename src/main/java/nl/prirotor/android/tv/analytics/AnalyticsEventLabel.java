/*
 * Lists analytics event labels, each constant bound to the text getName returns rather than to its
 * own identifier. ORDER, for example, reports "add.product.order", so a label's string cannot be
 * derived from its constant name.
 */
package nl.prirotor.android.tv.analytics;

public enum AnalyticsEventLabel {
    ERROR("error"),
    MESSAGE("message"),
    APPLICATIONWILLRESIGNACTIVE("applicationwillresignactive"),
    ZIGGOLOGO("ziggologo"),
    FEEDBACK("feedback"),
    MEER("meer"),
    OVERDEZEAPP("overdezeapp"),
    FAQ("faq"),
    ZENDERS("zenders"),

    /**
     * From here several strings use camelCase ("pickupOrder") or dotted prefixes ("view.",
     * "add.product."), while the labels above are single lowercase words.
     */
    ORDER_DETAILS("view.pickupOrderDetails"),
    CHECKOUT_PAGE("view.checkout"),
    SEARCH_PAGE("view.search"),
    LOGIN("login"),
    REGISTER("register"),
    HELP("help"),
    PRODUCTS("product"),
    SERVICE("service"),
    SALES("sales"),
    RECENTLY_BOUGHT("recentBought"),
    BASKET("basket"),
    SCRATCHPAD("scratchpad"),
    FAVORITES("favorites"),
    PICKUP_ORDER("pickupOrder"),
    ORDER_HISTORY("orderHistory"),
    PERSONAL_SETTING("personalSetting"),
    DEFAULT_PICKUP_POINT("defaultPickupPoint"),
    CHANGE_PASSWORD("changePassword"),
    ABOUT_APP("aboutApp"),
    LOGOUT("logout"),
    MYORDER("myorder"),
    ORDER("add.product.order"),
    PRODUCT_LIST("add.product.list"),
    SALE("add.product.sale"),
    ERROR_SHOWN_TO_USER("error.userDisplayed"),
    ENVIRONMENT("environment");
    private String name;
    AnalyticsEventLabel(String name){
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
