/*
 * Shows a screen whose title comes from the launching intent and whose body is an HTML item
 * fetched by name from the CMS data manager and shown in a WebView. onCreate reads the extras,
 * sets the title, keeps the analytics metadata string and finds the WebView, and only then calls
 * showContent, which loads into that view. Pressing back closes the screen, swaps in a slide-out
 * animation on non-tablets, and sends a close event that carries the stored metadata.
 */
package nl.prirotor.android.tv.howtoorder;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.tv.ondemand.TvMissedActivity;
import nl.prirotor.android.utils.AppUtils;

public class HowToOrderActivity extends Activity {

	private String gaMetadata;
	private WebView howToOrderWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_order_layout);
		
		// Both the title and the analytics metadata are read from this one extras bundle.
		Bundle extras = getIntent().getExtras();

		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText(extras.getString("order_title"));

		gaMetadata = extras.getString("gaMetadata");

		// This must be assigned before showContent runs, because showContent loads into this
		// field.
		howToOrderWebView = (WebView) findViewById(R.id.how_to_order_webview);
		showContent();
	}

	private void showContent() {
		StaticHTML staticHTML = null;
		try {
			// An exception from the lookup is logged and leaves staticHTML null, so the WebView
			// stays empty.
			staticHTML = PrirotorDataManagerFactory.getInstance().getCmsItemByName("how_to_order");
			nl.prirotor.android.log.Log.e("","Body"+staticHTML);
		} catch (Exception e) {
			nl.prirotor.android.log.Log.e(TvMissedActivity.class.getName(),
					e.getMessage());
		}
		if (staticHTML != null) {
			try {
				// URLEncoder turns spaces into "+" and a literal "+" into "%2B", so replacing "+"
				// afterwards restores only the spaces; for example "a b+c" becomes "a+b%2Bc" and
				// then "a b%2Bc".
				howToOrderWebView.loadData(
						URLEncoder.encode(staticHTML.getHtml(), "utf-8")
								.replaceAll("\\+", " "), "text/html", "utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("HowToOrderActivity", e.getMessage());
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The exit animation is replaced only when the app is not on a tablet.
		if(!PrirotorEPGApp.isTablet()){
			overridePendingTransition(0, R.anim.slide_out_bottom);
		}
		// The close event is sent after the default back handling has run.
		AppUtils.sendEventAnalytics(AnalyticsEventCategory.HOWTOORDER, AnalyticsEventAction.CLOSE ,gaMetadata, null);
	}
}
