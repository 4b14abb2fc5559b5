/*
 * Shows one TV tip in full. It reads the CarouselItem passed in the launching intent, loads the
 * program image and channel logo through the app's ImageLoader, and fills in the title,
 * description and a Dutch-formatted start time. onCreate sets up the drawer menu and the action
 * bar. The home button publishes an analytics event and then closes the screen. Screen-name
 * analytics are sent in onStart and disposed in onStop, so they bracket each visible period.
 */
package nl.prirotor.android.tv.tips;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.json.model.MenuComponent;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.ImageLoader;

public class TvTipDetailsActivity extends DrawerMenuActivity{
	/**
	 * Tip being displayed; assigned once in onCreate from the intent extras.
	 */
	private CarouselItem item;
	/**
	 * Together with the divisor below, this sets the image height as a share of the display width;
	 * only its integer part is used.
	 */
	private static final float TV_TIPS_IMAGE_SIZE = 10.35f;
	private static final int TV_TIPS_IMAGE_DIVISION = 16;
	
	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.sendScreenNameAnalytics(TvTipDetailsActivity.class.getSimpleName());
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets are held in landscape, either way up by sensor, and phones are held in portrait.
		if(PrirotorEPGApp.isTablet())
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    else
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.epg_tvtips_details_layout);
		
		// The callback re-applies the same tips title that is set just below, whenever the drawer
		// reports a search back event.
		initDrawerMenu(new OnSearchBackListener() {
			
			@Override
			public void onSearchBack() {
				getSupportActionBar().setTitle(R.string.tv_tips_label);	
			}
		});
		
		ImageLoader imageLoader = PrirotorEPGApp.getImageLoader();
		getSupportActionBar().setTitle(R.string.tv_tips_label);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Precondition: the launching intent must carry a serializable CarouselItem under "item",
		// as TvTipsActivity.onItemClick supplies.
		item = (CarouselItem) getIntent().getExtras().getSerializable("item");
		
		ImageView programImage = (ImageView) findViewById(R.id.epg_tv_tips_img);
		// Height is (width / 16) * 10 in integer math, because the cast truncates 10.35f to 10.
		// For example, a 1080 px display gives 1080 / 16 = 67, and 67 * 10 = 670 px.
		LinearLayout.LayoutParams programImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , (PrirotorEPGApp.getDisplayWidth() / TV_TIPS_IMAGE_DIVISION) * (int)TV_TIPS_IMAGE_SIZE);
		programImage.setLayoutParams(programImageParams);
		imageLoader.displayImage(item.getImageUrl(), programImage, R.drawable.placeholder_tv_tips);	

		ImageView channelImage = (ImageView) findViewById(R.id.epg_tvtips_img_channel);
		imageLoader.displayImage(item.getChannelIconUrl(), channelImage,R.drawable.channel_logo_placeholder);
		
		TextView title = (TextView) findViewById(R.id.epg_tvtips_title);
		title.setMaxLines(2);
		title.setText(item.getText());
		
		TextView description = (TextView) findViewById(R.id.epg_tvtips_programdescription);
		description.setText(item.getDescription());
		
		TextView time = (TextView) findViewById(R.id.epg_tvtips_programtime);
		// With no start time, the time view keeps whatever text its layout gives it.
		if (item.getStartTime() != null) {
			// The Dutch locale makes MMMM a Dutch month name, giving text such as "20:30, 05
			// maart".
			DateFormat df = new SimpleDateFormat("HH:mm, dd MMMM",new Locale(
					"nl", "NL"));
			time.setText(df.format(item.getStartTime()));
		}
	}
		
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow logs the logo event, closes this screen and reports the selection as
			// handled; any other item goes to the drawer activity.
			case android.R.id.home:
				AppUtils.publishStaticsInfo(
						ComScoreEvent.ZIGGOLOGO,
						AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.ZIGGOLOGO, null);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onMenuLoaded(MenuComponent defaultItem, int pos) {}
}
