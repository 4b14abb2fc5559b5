/*
 * Shows one music on-demand asset, looked up by the id and placeholder resource passed in the
 * intent extras. It records a detail-view analytics event with the asset title and id. It then
 * fills the name, description, image and an intro line of actors and premiere date. Two buttons
 * either open HowToOrderActivity with the path of the asset's first product or share the asset.
 * Screen-name analytics are sent on create and on restart, and disposed on stop.
 */
package nl.prirotor.android.tv.ondemand.phone.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.ondemand.phone.HowToOrderActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.ImageLoader;

/**
 * Activity class for OnDemand Music Details
 */
public class MusicDetailsActivity extends ActionBarActivity implements
		OnClickListener {

	private TextView txtProgramIntro;
	private TextView txtProgramName;
	private TextView txtMusicDescription;
	private ImageView imgProgram;
	private Button shareButton;
	private Button bestellenButton;
	private ImageLoader imageLoader;

	/**
	 * Loaded in setMusicDetails; the share button passes it to the sharing helper.
	 */
	private ITVAsset selectedAsset;
    /**
     * Stays empty when the asset has no products, and HowToOrderActivity then receives an empty
     * path.
     */
    private String itvPath = "";

    /**
     * Disposing on stop and resending on restart keeps screen tracking tied to when this screen is
     * visible.
     */
    @Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(MusicDetailsActivity.class.getSimpleName());
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(ITVAssetTypeEnum.MUSIC.getName());
		AppUtils.sendScreenNameAnalytics(MusicDetailsActivity.class
				.getSimpleName());
		// The content view must be set before setView looks up the widgets, and imageLoader before
		// setMusicDetails uses it.
		setContentView(R.layout.ondemand_musicdetail_layout);
		imageLoader = PrirotorEPGApp.getImageLoader();
		setView();
		Intent intent = getIntent();
		// An extra that is absent is read as -1.
		setMusicDetails(intent.getIntExtra("ASSET_ID", -1), 
				intent.getIntExtra("GENERE_PLACE_HOLDER_RES_ID", -1));

	}

	/**
	 * Method to set the view
	 */
	private void setView() {
		txtProgramIntro = (TextView) findViewById(R.id.on_demand_music_txt_intro);
		txtProgramName = (TextView) findViewById(R.id.on_demand_music_txt_progname);
		txtMusicDescription = (TextView) findViewById(R.id.on_demand_music_txt_programdescription);
		imgProgram = (ImageView) findViewById(R.id.on_demand_music_img_program);

		shareButton = (Button) findViewById(R.id.on_demand_music_btn_delen);
		bestellenButton = (Button) findViewById(R.id.on_demand_music_btn_bestellen);

		// OnClick Listener
		shareButton.setOnClickListener(this);
		bestellenButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by id against the two buttons this activity registered; any
		// other view does nothing.
		if (v.getId() == bestellenButton.getId()) {
			AppUtils.publishStaticsInfo(
					ComScoreEvent.ONDEMAND_HOETEBESTELLEN,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_HOETEBESTELLEN, null);
			Intent i = new Intent(this, HowToOrderActivity.class);
            i.putExtra("itvPath", itvPath);
			startActivity(i);
		} else if (v.getId() == shareButton.getId()) {
			AppUtils.publishStaticsInfo(
					ComScoreEvent.ONDEMAND_DELEN_INDEX,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_DELEN_INDEX, null);
			// Shares the loaded asset as on-demand content.
			ApplicationSharingHelper appShar = new ApplicationSharingHelper(
					this, selectedAsset, ApplicationSharingHelper.ShareType.ON_DEMAND);
			appShar.completeSharing();
		}
	}

	/**
	 * Formats the premiere date as a two-digit day, an abbreviated English month name and a
	 * four-digit year.
	 */
	private static final SimpleDateFormat DATE_FORMATE = new SimpleDateFormat(
			"dd MMM yyyy", Locale.US);

	/**
	 * Loads the asset with its details by id and music type name, reports it, then fills every
	 * view from it, so setView must have run first.
	 */
	public void setMusicDetails(int assetID, int genrePlaceHolder) {
		selectedAsset = PrirotorDataManagerFactory.getInstance().getAssetWithDetail(assetID,
						ITVAssetTypeEnum.MUSIC.name());

        HashMap<String, String> para = new HashMap<String, String>();
		para.put("zg_ondemand_asset",
				AppUtils.normalizeForSiteState(selectedAsset.getTitle()));
		// Appending "" turns the numeric id into a string before it is normalised for the
		// analytics parameter.
		para.put("zg_asset_id",
				AppUtils.normalizeForSiteState(selectedAsset.getId() + ""));
		AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_MUZIEK_DETAIL, para,
				AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.ONDEMAND_MUZIEK_DETAIL);

        // Only the first product's path is kept; none or an empty list leaves itvPath as it was.
        if (selectedAsset.getProducts() != null && selectedAsset.getProducts().size() > 0) {
            itvPath = selectedAsset.getProducts().get(0).getItvPath();
        }

		// Stores the placeholder on the asset so the sharing helper receives it with the asset.
		selectedAsset.setGenrePlaceHolder(genrePlaceHolder);

		txtProgramName.setText(selectedAsset.getTitle());
		txtMusicDescription.setText(selectedAsset.getDescription());

		// Both branches load the prefix plus the asset's image path with the genre placeholder;
		// only phones also resize the image to 16:9 of the display width. An SQLException from the
		// prefix lookup is printed and skips the image, while the intro text is still set.
		try {
			if (!PrirotorEPGApp.isTablet()) {

				imgProgram.setLayoutParams(new LinearLayout.LayoutParams(-1, PrirotorEPGApp
						.getDisplayWidth() / 16 * 9));
				imageLoader.displayImage(PrirotorDataManagerFactory.getInstance()
						.getAssetImageURLPrefix() + selectedAsset.getImageURL(), imgProgram,
						genrePlaceHolder);
			} else {
				imageLoader.displayImage(PrirotorDataManagerFactory.getInstance()
						.getAssetImageURLPrefix() + selectedAsset.getImageURL(), imgProgram,
						genrePlaceHolder);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The intro joins the actors and the formatted premiere date with a single space.
		txtProgramIntro.setText(selectedAsset.getActors() + " "
				+ DATE_FORMATE.format(selectedAsset.getPremiereDate()));
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ZIGGOLOGO, null);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
