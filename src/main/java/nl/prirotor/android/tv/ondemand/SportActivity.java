/*
 * Shows a sport page in a WebView, using HTML from a CMS item chosen by screen orientation.
 * Screen-name analytics are sent in onCreate and again in onRestart, because a restart after
 * onStop skips onCreate, and they are disposed in onStop. An index event is published once per
 * creation. The back key calls the shared Starter exit instead of only finishing this screen.
 */
package nl.prirotor.android.tv.ondemand;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class SportActivity extends Activity {

    private WebView webView;

    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.disposeScreenNameAnalytics();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.sendScreenNameAnalytics(SportActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ondemand_sport_tab);
        webView = (WebView) findViewById(R.id.ondemand_sport_webview);
        AppUtils.sendScreenNameAnalytics(SportActivity.class.getSimpleName());

        // Orientation is read once, at creation; this class does not reload the page on its own.
        showContent(getResources().getConfiguration().orientation);

        AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SPORT_INDEX, AnalyticsEventCategory.UI_CATEGORY,
                AnalyticsEventAction.ONDEMAND_SPORT_INDEX, null);
    }

    private void showContent(int isInLandscapeMode) {
        StaticHTML staticHTML = null;

        try {
            // 2 is Configuration.ORIENTATION_LANDSCAPE; any other value, including undefined,
            // loads the phone item.
            if (isInLandscapeMode == 2) {
                staticHTML = PrirotorDataManagerFactory.getInstance().getCmsItemByName("sport_android_horizontaal");
            } else {
                staticHTML = PrirotorDataManagerFactory.getInstance().getCmsItemByName("sport_android_phone");
            }
        } catch (Exception e) {
            Log.e(TvMissedActivity.class.getName(), e.getMessage());
        }

        if (staticHTML != null) {
            String html = null;
            try {
                // URLEncoder turns spaces into "+" and a literal "+" into "%2B". Replacing "+"
                // afterwards restores the spaces while keeping encoded plus signs, which gives
                // data that loadData can decode.
                html = URLEncoder.encode(staticHTML.getHtml(), "utf-8");
                webView.loadData(html.replaceAll("\\+", " "), "text/html", "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("TvMissed", e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        ((Starter) Starter.getInstance()).doExit();
    }

}
