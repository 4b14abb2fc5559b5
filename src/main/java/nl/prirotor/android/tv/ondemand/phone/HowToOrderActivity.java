/*
 * Shows the how-to-order text from resources as HTML with clickable links. An optional "itvPath"
 * extra is substituted for the placeholder token, and the action bar gets a title and an up
 * button. Back and the home button both finish the screen, and home also publishes an analytics
 * event.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class HowToOrderActivity extends ActionBarActivity {
	
	/**
	 * Literal token inside the how_to_order string that the itvPath extra replaces.
	 */
	private static final String ITV_PATH = "[ITVPATH]";

	@Override
	protected void onStop()
	{
	    super.onStop();
	    AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onRestart() {
	    super.onRestart();
	    AppUtils.sendScreenNameAnalytics(HowToOrderActivity.class.getSimpleName());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.sendScreenNameAnalytics(HowToOrderActivity.class.getSimpleName());
		
		setContentView(R.layout.hoe_te_bestellen_layout);
		
		String path = getIntent().getStringExtra("itvPath");
		TextView textView = (TextView) findViewById(R.id.hoe_te_bestellen_text); 
		
		String text = getString(R.string.how_to_order);
		
		// Without the extra, the token stays in the text as it is.
		if(path != null) {
			text = text.replace(ITV_PATH, path);
		}
		
		// The action bar is set up only when one exists, so the text is shown either way.
		if(getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.hoe_te_bestellen_message_string);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// The string is parsed as HTML, and LinkMovementMethod makes its links respond to taps.
		textView.setText(Html.fromHtml(text));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	    
	}
	
	@Override
	public void onBackPressed() {
	    finish();
	}
	
	@Override
   public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY, 
					AnalyticsEventAction.ZIGGOLOGO, null);
			finish();
		}
		// After home is handled, the superclass is still called, and its return value is passed
		// back.
		return super.onOptionsItemSelected(item);
	}

}
