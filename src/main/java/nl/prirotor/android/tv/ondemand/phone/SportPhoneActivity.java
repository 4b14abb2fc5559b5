/*
 * Shows the Sport page as HTML from the CMS in a WebView, with an up button in the action bar that
 * closes the screen. onCreate sets the layout, finds the WebView and calls showContent, which
 * fetches the CMS item named "sport_android_phone" and loads its HTML. Screen-name analytics are
 * sent in onCreate and onRestart and disposed in onStop.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * Activity to show webpage content for Sport genre from CMS
 *
 */
public class SportPhoneActivity extends ActionBarActivity {
	private WebView webView;

	/**
	 * @see android.app.Activity#onStop()
	 */
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(SportPhoneActivity.class.getSimpleName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ondemand_sport_tab);
		AppUtils.sendScreenNameAnalytics(SportPhoneActivity.class.getSimpleName());
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		webView = (WebView) findViewById(R.id.ondemand_sport_webview);
		showContent();
		AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SPORT_INDEX,AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SPORT_INDEX, null);
	}

	/**
	 * method to display content from Cms for Phone 
	 */
	private void showContent() {
		// Stays null if the lookup throws, and the WebView is then left empty.
		StaticHTML cmsItemBody = null;
		try {
			getSupportActionBar().setTitle("Sport");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			cmsItemBody = PrirotorDataManagerFactory.getInstance().getCmsItemByName("sport_android_phone");
		} catch (Exception e) {
			Log.e(TvMissedPhoneActivity.class.getName(), e.getMessage());
		}

		if (cmsItemBody != null) {
			try {
				// URLEncoder percent-encodes the HTML but writes spaces as '+', so those are
				// turned back into spaces; a literal '+' is already %2B and survives. For "a b+c"
				// the encoder gives "a+b%2Bc", the replace gives "a b%2Bc", and loadData decodes
				// that back to "a b+c".
				webView.loadData(URLEncoder.encode(cmsItemBody.getHtml(), "utf-8").replaceAll("\\+", " "), "text/html", "utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("TvMissed", e.getMessage());
			}
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button records an analytics event and finishes the activity; the superclass still
		// receives every item either way.
		if (item.getItemId() == android.R.id.home) {
		    AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ZIGGOLOGO, null);
			finish();
		}
		
		return super.onOptionsItemSelected(item);
	}
}
