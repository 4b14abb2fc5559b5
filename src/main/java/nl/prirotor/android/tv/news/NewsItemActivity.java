/*
 * Phone detail screen for one news item, opened from NewsFragment with the item in the
 * Serializable extra "news". onCreate sets up the drawer menu and action bar, reports screen and
 * detail analytics, then fills the image, title, date and description views; without the extra
 * these views keep their layout defaults. The share and home actions each report analytics, and
 * home also closes the screen. The screen name is sent in onCreate and onRestart and disposed in
 * onStop, so each return to the screen registers it again.
 */
package nl.prirotor.android.tv.news;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.json.model.MenuComponent;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.android.utils.ComScoreEvent;

/*
 * @brief This activity will be showed the news items on the smartphone application.
 */
public class NewsItemActivity extends DrawerMenuActivity implements
		View.OnClickListener {

	// Image ratio values
	private static final float NEWS_ITEM_IMAGE_SIZE = 10.35f;
	/**
	 * Divisor for a 16:10 image box; see the height computed in onCreate.
	 */
	private static final int NEWS_ITEM_IMAGE_DIVISION = 16;

	/**
	 * Read from the intent in onCreate and passed to the sharing helper in onClick.
	 */
	private TVNews selectedNews;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate, so it overrides the true set there and the home icon stays hidden
		// while the screen is visible.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Dispose the statics info screen name
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.news_label));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newsdetail_layout);
		
		// Search replaces the action bar title, so this callback restores it on return.
		initDrawerMenu(new DrawerMenuActivity.OnSearchBackListener(){

			@Override
			public void onSearchBack() {
				// Restore the title when returning from search
				getSupportActionBar().setTitle(R.string.news_label);
			}
			
		});
		getSupportActionBar().setTitle(R.string.news_label);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		AppUtils.sendScreenNameAnalytics(getResources().getString(
				R.string.news_label));

		// Get the TVNews from the intent
		Serializable s = getIntent().getSerializableExtra("news");

		// A missing extra gives null and leaves the views unfilled.
		selectedNews = (TVNews) s;
		if (selectedNews != null) {

			// set the proper ga event
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("zg_nieuws_item",
					AppUtils.normalizeForSiteState(selectedNews.getTitle()));
			AppUtils.publishStaticsInfo(ComScoreEvent.NIEUWS_DETAIL, para,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.NIEUWS_DETAIL);

			
			// Set the photo
			ImageView image = (ImageView) findViewById(R.id.news_details_image);

			// Height is width / 16 * 10 with integer division first. For example, width 1080 gives
			// 67 * 10 = 670 px.
			image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					PrirotorEPGApp.getDisplayWidth()
							/ NEWS_ITEM_IMAGE_DIVISION * 10));
			
			// The placeholder drawable is shown until the photo arrives or when there is none.
			PrirotorEPGApp.getImageLoader().displayImage(
					selectedNews.getPhoto(), image,
					R.drawable.placeholder_news_photo);
			

			// Set the button
			Button shareButton = (Button) findViewById(R.id.news_details_button_share);
			shareButton.setOnClickListener(this);

			// Set the title
			TextView titleText = (TextView) findViewById(R.id.news_details_textview_title);
			titleText.setText(selectedNews.getTitle());

			// set the time
			TextView dateText = (TextView) findViewById(R.id.news_details_textview_date);
			DateFormat df = new SimpleDateFormat("dd MMMM yyyy", new Locale(
					"nl", "NL"));

			// With no date the date view keeps its layout text.
			if (selectedNews.getDateTimeObj() != null) {
				dateText.setText(df.format(selectedNews.getDateTimeObj()));
			}

			// Set the content
			TextView contentText = (TextView) findViewById(R.id.news_details_textview_content);
			// Shown as plain text, unlike the tablet page where newlines become <BR/>.
			contentText.setText(selectedNews.getDescription());
		}
	}

	/**
	 * Nothing to do when the drawer menu loads.
	 */
	@Override
	public void onMenuLoaded(MenuComponent defaultItem, int pos) {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.news_details_button_share) {
			AppUtils.publishStaticsInfo(ComScoreEvent.NIEUWS_DELEN,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.NIEUWS_DELEN, null);
			ApplicationSharingHelper appShar = new ApplicationSharingHelper(
					this, selectedNews,
					ApplicationSharingHelper.ShareType.NEWS);
			appShar.completeSharing();
		}
	}

	/**
	 * Home (up) reports an analytics event and finishes, returning to the previous screen; other
	 * items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ZIGGOLOGO, null);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
