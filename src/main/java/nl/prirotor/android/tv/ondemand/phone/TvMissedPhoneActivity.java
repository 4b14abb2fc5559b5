/*
 * Shows the "Tv Gemist" page as HTML in a WebView, fetched by name from a CMS item through the
 * shared data manager. onCreate inflates the layout and hands the WebView to showContent, which
 * logs analytics, sets up the action bar and loads the HTML. The action bar's home button closes
 * the activity. Screen-name analytics are sent on create and restart and disposed on stop.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * The Class TvMissedPhoneActivity.
 */
public class TvMissedPhoneActivity extends ActionBarActivity {

	/**
	 * Disposing here and resending in onRestart makes each return to the screen count as a new
	 * view.
	 */
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(TvMissedPhoneActivity.class.getSimpleName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.sendScreenNameAnalytics(TvMissedPhoneActivity.class
				.getSimpleName());
		setContentView(R.layout.ondemand_tvgemist_tab);
		WebView webView = (WebView) findViewById(R.id.ondemand_tvgemist_webview);
		showContent(webView);
	}

	/**
	 * Show content, which is a content from a CMS item.
	 * 
	 * @param webView
	 *            WebView
	 */
	private void showContent(WebView webView) {
		
		AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_TVGEMIST_INDEX,
				AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.ONDEMAND_TVGEMIST_INDEX,null);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		StaticHTML cmsItemBody = null;
		// Any exception from the lookup is logged and swallowed, leaving cmsItemBody null, so the
		// WebView simply stays blank.
		try {
			getSupportActionBar().setTitle("Tv Gemist");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			cmsItemBody = PrirotorDataManagerFactory.getInstance()
					.getCmsItemByName("uitzending_gemist_android_phone");
		} catch (Exception e) {
			nl.prirotor.android.log.Log.e(TvMissedPhoneActivity.class.getName(),
					e.getMessage());
		}

		if (cmsItemBody != null) {
			try {
				// loadData expects percent-encoded content. URLEncoder writes spaces as '+', which
				// the WebView would show literally, so each '+' is turned back into a space. A
				// literal '+' in the HTML is already encoded as %2B, so it survives.
				webView.loadData(
						URLEncoder.encode(cmsItemBody.getHtml(), "utf-8")
								.replaceAll("\\+", " "), "text/html", "utf-8");
			} catch (UnsupportedEncodingException e) {
				nl.prirotor.android.log.Log.e("TvMissed", e.getMessage());
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home/up arrow logs its own analytics event and closes this screen. The call
			// still falls through to super for default handling.
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ZIGGOLOGO,null);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
