/*
 * Shows the details of one on-demand series, and of an episode when one is given, both taken from
 * the launching intent. onCreate binds the views in setView, then setSerieDetails sends a detail
 * analytics event, stores the genre placeholder on the asset, shows or hides the distributor logo
 * and fetches the parental guidance URLs before populateDetails fills the texts and images. Fields
 * tied to an episode (description, intro line, end date, language, run time, package icons) are
 * filled only when an episode is present. onClick routes share, order, IMDb and trailer taps by
 * view id, sending an analytics event before each action.
 */
package nl.prirotor.android.tv.ondemand.phone.series;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.PackageNameEnum;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.ondemand.phone.HowToOrderActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.ImageLoader;
import nl.prirotor.android.utils.StringUtils;

public class SerieDetailsActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Day, abbreviated month name in the default locale, four-digit year; used only for the
	 * episode end date.
	 */
	private static final SimpleDateFormat DATE_FORMATE = new SimpleDateFormat("dd MMM yyyy");
	/**
	 * Read once when the class loads, so the application context must already exist by then; used
	 * to turn 5 dip into pixels for the parental guidance icon padding.
	 */
	private static final float SCALE = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;
	private ITVAsset selectedAsset;
	private TextView txtProgramName;
	private TextView txtIntro;
	private TextView txtDescription;
	private TextView txtBeschikbaar;
	private TextView txtLanguage;
	private TextView txtActores;
	private TextView txtDirectors;
	private TextView txtDistributor;
	private TextView textGenre;

	private TextView trailerButton;


	private TextView txtSpeelduur;
	private ImageView imgProgram;
	private ImageView imgDistributer;
	private LinearLayout layoutParentalGuide;
	/**
	 * Filled in setSerieDetails before populateDetails reads it; when null, no parental guidance
	 * icons are added.
	 */
	private List<String> urlParentalGuidances;
	private LinearLayout layoutPackageImage;
	/**
	 * Overwritten for every icon created; only the layout keeps each view, this field holds just
	 * the last one.
	 */
	private ImageView packageImage = null;

	private ImageView parentalGuidanceImage = null;

	private ImageLoader imageLoader;
	/**
	 * Stays null when the intent has no "product" extra, and then every episode-only field keeps
	 * its layout default.
	 */
	private ITVProduct selectedEpisode = null;
	
	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.sendScreenNameAnalytics(SerieDetailsActivity.class.getSimpleName());
	}
	
	@Override
	protected void onStop()
	{
	   super.onStop();
	   // Pairs with the screen name sent in onStart.
	   AppUtils.disposeScreenNameAnalytics();
	  
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Series");
		// The action bar is configured before the content view is set.
		setContentView(R.layout.ondemand_seriedetail_layout);
		imageLoader = PrirotorEPGApp.getImageLoader();
		// Must run before setSerieDetails, because populating writes into the view fields assigned
		// here.
		setView();
		Intent intent = getIntent();
		// The asset is dereferenced without a check in setSerieDetails, so callers must always put
		// an "asset" extra.
		selectedAsset = (ITVAsset) intent.getSerializableExtra("asset");
		selectedEpisode = (ITVProduct) intent.getSerializableExtra("product");

		// Falls back to -1 when the extra is absent; the value is both stored on the asset and
		// passed to the image loader as the placeholder resource.
		setSerieDetails(intent.getIntExtra("GENERE_PLACE_HOLDER_RES_ID", -1));
	}

	private void setView() {
		txtActores = (TextView) findViewById(R.id.on_demand_serie_details_acteurs);

		txtDirectors = (TextView) findViewById(R.id.on_demand_serie_details_regisseur);

		imgDistributer = (ImageView) findViewById(R.id.ondemand_details_Distributeur_logo);

		txtDistributor = (TextView) findViewById(R.id.on_demand_serie_details_Distributeur);

		txtBeschikbaar = (TextView) findViewById(R.id.on_demand_serie_details_beschikbaar);

		txtDescription = (TextView) findViewById(R.id.on_demand_serie_txt_programdescription);

		txtLanguage = (TextView) findViewById(R.id.on_demand_serie_details_taal);

		txtProgramName = (TextView) findViewById(R.id.on_demand_serie_txt_progname);

		// The IMDb, share and order listeners are set here, while the trailer listener is set
		// later and only when a trailer URL exists.
		findViewById(R.id.on_demand_serie_btn_imdb_view).setOnClickListener(this);

		trailerButton = (TextView) findViewById(R.id.on_demand_series_btn_trailer);

		txtSpeelduur = (TextView) findViewById(R.id.on_demand_serie_details_speelduur);

		layoutPackageImage = (LinearLayout) findViewById(R.id.on_demand_serie_details_inbegrepen);

		textGenre = (TextView) findViewById(R.id.on_demand_serie_details_genre);

		txtIntro = (TextView) findViewById(R.id.on_demand_intro_txt);

		imgProgram = (ImageView) findViewById(R.id.on_demand_serie_img_program);

		layoutParentalGuide = (LinearLayout) findViewById(R.id.on_demand_serie_img_parentalguide);

		findViewById(R.id.on_demand_serie_btn_delen_view).setOnClickListener(this);

		findViewById(R.id.on_demand_serie_btn_bestellen_view).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// A view id that matches no branch does nothing.
		if (v.getId() == R.id.on_demand_serie_btn_delen_view) {
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_DELEN_INDEX, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_DELEN_INDEX, null);
			ApplicationSharingHelper appShar = new ApplicationSharingHelper(this, selectedAsset,
					ApplicationSharingHelper.ShareType.ON_DEMAND);
			appShar.completeSharing();
		} else if (v.getId() == R.id.on_demand_serie_btn_bestellen_view) {
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_HOETEBESTELLEN, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_HOETEBESTELLEN, null);
			Intent orderIntent = new Intent(this, HowToOrderActivity.class);
			// The order screen gets the episode's itvPath, or null when no episode was passed.
			orderIntent.putExtra("itvPath", selectedEpisode != null ? selectedEpisode.getItvPath() : null);
			startActivity(orderIntent);

		} else if (v.getId() == R.id.on_demand_serie_btn_imdb_view) {
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_IMDB, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_IMDB, null);
			AppUtils.startIMDbActivity(getBaseContext(), selectedAsset.getTitle());
		} else if (v.getId() == R.id.on_demand_series_btn_trailer_view) {
			// Uses the same two parameter keys as the detail event, so both events identify the
			// asset the same way.
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("zg_ondemand_asset",
					AppUtils.normalizeForSiteState(selectedAsset.getTitle()));
			para.put("zg_asset_id",
					AppUtils.normalizeForSiteState(selectedAsset.getId() + ""));
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_TRAILER, para, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_TRAILER);
			PlayStreamHelper.playTrailer(this, selectedAsset.getTrailerURL());
		}

	}

	private void setSerieDetails(int genrePlaceHolder) {
		// Sent once per onCreate, before any view is populated.
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("zg_ondemand_asset", AppUtils.normalizeForSiteState(selectedAsset.getTitle()));
		para.put("zg_asset_id",
				AppUtils.normalizeForSiteState(selectedAsset.getId() + ""));
		AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_DETAIL, para, AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.ONDEMAND_SERIES_DETAIL);

		// setting place holder
		selectedAsset.setGenrePlaceHolder(genrePlaceHolder);

		// show distributer logo
		showHideDestributerLogo(selectedAsset.getStudioId());

		// Fetched before populateDetails, which iterates this list.
		urlParentalGuidances = PrirotorDataManagerFactory.getInstance().getOnDemandParentalGuidanceUrl(
				selectedAsset.getId());

		populateDetails(genrePlaceHolder);

	}

	private void populateDetails(int genrePlaceHolder) {
		// With asset title "X" and episode title "Pilot" this gives "X: Pilot"; when the episode
		// or its title is null, only "X".
		String titel = selectedAsset.getTitle()
				+ (selectedEpisode != null && selectedEpisode.getTitle() != null ? ": " + selectedEpisode.getTitle() : "");
		txtProgramName.setText(titel);

		imageLoader.displayImage(selectedAsset.getPosterURL(), imgProgram, genrePlaceHolder);

		if (selectedEpisode != null) {
			txtDescription.setText(selectedEpisode.getDescription());

			// Year, season and episode are joined by ", " and each part is skipped when missing;
			// year 2012, season 3, episode 7 gives "2012, Seizoen 3, Afl. 7", and a null or 0 year
			// gives "Seizoen 3, Afl. 7".
			String introString = "";
			if (selectedAsset.getYear() != null && selectedAsset.getYear().intValue() != 0) {
				introString = "" + selectedAsset.getYear();

			}
			if (selectedEpisode.getSeasonNumber() != null) {
				if (!TextUtils.isEmpty(introString)) {

					introString += ", ";
				}
				introString += "Seizoen " + selectedEpisode.getSeasonNumber() ;
			}
			if (selectedEpisode.getEpisodeNumber() != null) {
				if (!TextUtils.isEmpty(introString)) {

					introString += ", ";
				}
				introString += "Afl. " + selectedEpisode.getEpisodeNumber();
			}

			txtIntro.setText(introString);

			// With no end date the text view keeps whatever the layout holds.
			if (selectedEpisode.getEndDateObj() != null) {
				txtBeschikbaar.setText(DATE_FORMATE.format(selectedEpisode.getEndDateObj()));
			}
			// The literal string "null" counts as missing too, and then the whole language row is
			// hidden.
			if (selectedEpisode.getLanguage() != null && !"null".equals(selectedEpisode.getLanguage())) {
				txtLanguage.setText(selectedEpisode.getLanguage());
				findViewById(R.id.taal_table_layout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.taal_table_layout).setVisibility(View.GONE);
			}

			if (selectedEpisode.getRunTime() != null) {
				// A run time of 45 shows as "45 minuten".
				txtSpeelduur.setText(selectedEpisode.getRunTime() + " minuten");
			}

			setPackageImages();
		}

		// Runs whether or not an episode is present, since the trailer URL belongs to the asset.
		showHideTrailerButton();
		
		txtActores.setText(selectedAsset.getActors());

		txtDirectors.setText(selectedAsset.getDirectors());

		txtDistributor.setText(selectedAsset.getStudioName());

		// Cleared first so that repeated population does not stack duplicate icons.
		layoutParentalGuide.removeAllViews();

		// Only the first genre id is shown; getGenreIds must not return null.
		if(selectedAsset.getGenreIds().size() > 0) {
			textGenre.setText(selectedAsset.getGenreIds().get(0));
		} else {
			textGenre.setText("");
		}

		// populate parental guidace image
		if (urlParentalGuidances != null) {
			// One ImageView per URL, tagged with that URL, with a transparent placeholder while it
			// loads and a right padding of 5 dip scaled by SCALE.
			for (String urlParentalGuidance : urlParentalGuidances) {
				parentalGuidanceImage = new ImageView(this);
				parentalGuidanceImage.setTag(urlParentalGuidance);

				imageLoader.displayImage(urlParentalGuidance, parentalGuidanceImage,
						R.drawable.parental_transparent_placeholder);

				parentalGuidanceImage.setPadding(0, 0, AppUtils.getScalePixelsFromDip(SCALE, 5), 0);
				parentalGuidanceImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				layoutParentalGuide.addView(parentalGuidanceImage);
			}

		}

		// Compared ignoring case, and at most one of the SD, HD and 3D badges is made visible; any
		// other format value changes none of them.
		if (selectedEpisode != null && selectedEpisode.getFormat() != null) {
			if (selectedEpisode.getFormat().equalsIgnoreCase("SD")) {
				findViewById(R.id.image_sd).setVisibility(View.VISIBLE);
			} else if (selectedEpisode.getFormat().equalsIgnoreCase("HD")) {
				findViewById(R.id.image_hd).setVisibility(View.VISIBLE);
			} else if (selectedEpisode.getFormat().equalsIgnoreCase("3D")) {
				findViewById(R.id.image_3d).setVisibility(View.VISIBLE);
			}
		}

	}


	private void setPackageImages() {

		// Cleared first so the icons are not added twice.
		layoutPackageImage.removeAllViews();
		// Assumes a non-null list; an empty list hides both the label and the icon row.
		List<String> packName = PrirotorDataManagerFactory.getInstance().getPackageNames(selectedEpisode.getId());

		if (packName.size() > 0) {
			findViewById(R.id.serie_inbegrepen).setVisibility(View.VISIBLE);
			layoutPackageImage.setVisibility(View.VISIBLE);
			// Checked in order: a list with TV_STANDAARD gives three icons even if TV_PLUS is also
			// present, TV_PLUS alone gives two, and any other non-empty list gives one.
			if (packName.contains(PackageNameEnum.TV_STANDAARD.getType())) {


				packageImage = new ImageView(this);
				packageImage.setImageResource(R.drawable.ic_stv_icon);
				// Padding of 10 raw pixels, not scaled by density as the parental icons are.
				packageImage.setPadding(0, 0, 10, 0);
				layoutPackageImage.addView(packageImage);

				packageImage = new ImageView(this);
				packageImage.setImageResource(R.drawable.ic_ptv_icon);
				packageImage.setPadding(0, 0, 10, 0);
				layoutPackageImage.addView(packageImage);

				packageImage = new ImageView(this);
				packageImage.setImageResource(R.drawable.ic_etv_icon);
				packageImage.setPadding(0, 0, 10, 0);
				layoutPackageImage.addView(packageImage);

			} else if (packName.contains(PackageNameEnum.TV_PLUS.getType())) {
				//ptv and etv
				packageImage = new ImageView(this);
				packageImage.setImageResource(R.drawable.ic_ptv_icon);
				packageImage.setPadding(0, 0, 10, 0);
				layoutPackageImage.addView(packageImage);

				packageImage = new ImageView(this);
				packageImage.setImageResource(R.drawable.ic_etv_icon);
				packageImage.setPadding(0, 0, 10, 0);
				layoutPackageImage.addView(packageImage);

			} else {
				//etv
				packageImage = new ImageView(this);
				packageImage.setImageResource(R.drawable.ic_etv_icon);
				// The single icon gets no padding, since nothing follows it.
				layoutPackageImage.addView(packageImage);
			}
		} else {
			findViewById(R.id.serie_inbegrepen).setVisibility(View.GONE);
			layoutPackageImage.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {

		// Home or up sends an analytics event and closes the activity; all other items go to the
		// superclass.
		case android.R.id.home:
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ZIGGOLOGO, null);
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	private void showHideDestributerLogo(Integer studioId) {
		// The logo is shown only when an active studio genre is found for the id, and its image
		// uses the transparent placeholder.
		Genre genre = PrirotorDataManagerFactory.getInstance().getActiveITVStudioGenreById(studioId);
		if (genre != null) {
			imgDistributer.setVisibility(View.VISIBLE);
			imageLoader.displayImage(genre.getIconURL(), imgDistributer, R.drawable.parental_transparent_placeholder);
		} else {
			imgDistributer.setVisibility(View.GONE);
		}
	}
	
	private void showHideTrailerButton() {
		// Without trailer text the button is only greyed out and disabled, and no listener is
		// attached.
		if (StringUtils.hasText(selectedAsset.getTrailerURL())) {
			findViewById(R.id.on_demand_series_btn_trailer_view).setOnClickListener(this);
			setTrailerVisibility(true);
		} else {
			setTrailerVisibility(false);
		}
	}
	
	/**
	 * Text colour and enabled state are always changed together, so the colour matches whether the
	 * button can be used.
	 */
	private void setTrailerVisibility(boolean isEnable) {
		if (isEnable) {
			trailerButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			trailerButton.setTextColor(getResources().getColor(R.color.ondemand_grey));
		}
		trailerButton.setEnabled(isEnable);
	}
}
