/*
 * A LinearLayout that inflates the series detail layout, loads one series asset with its episodes
 * from the data manager, and shows one episode at a time. setSerieDetails must be called first: it
 * fetches the asset, copies its products into seriesEpisodes, selects the first one, sets the
 * format badge and parental guidance URLs, then calls populateDetails. The previous and next
 * buttons and selectSerieEpisode move currentPos through that list, and updateSeriesButton dims
 * whichever button sits at an end. onClick sends most buttons to analytics and then to their
 * action: closing through the on-demand fragment, sharing, ordering, the episode list dialog or an
 * IMDb lookup.
 */
package nl.prirotor.android.tv.ondemand.series;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.PackageNameEnum;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.ondemand.HoeTeBestellenActivity;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.ImageLoader;

/**
 * 
 * To display the OD series details
 * 
 */
public class OnDemandSerieDetail extends LinearLayout implements View.OnClickListener {

	/**
	 * Shared by all instances and used only by populateDetails; formats as two-digit day,
	 * abbreviated month and four-digit year in the default locale.
	 */
	private static final SimpleDateFormat DATE_FORMATE = new SimpleDateFormat("dd MMM yyyy");

	private ImageView imgProgram, imgDistributer;
	/**
	 * The series loaded by setSerieDetails; its title, poster and credits are read by
	 * populateDetails and by the share, IMDb and episode-list clicks.
	 */
	private ITVAsset selectedAsset;
	private LinearLayout layoutPackageImage, layoutParentalGuide;
	/**
	 * Icon URLs fetched per asset in setSerieDetails and redrawn as images by populateDetails;
	 * when null, no icons are added.
	 */
	private List<String> urlParentalGuidances;
	private TextView txtProgramName, txtActores, txtDistributor, txtBeschikbaar, txtDescription, txtLanguage, textGenre,
			txtDirectors, txtSpeelduur, txtPremiere, txtPremiereLabel, txtIntro1, txtIntro2;

	private Button shareButton, bestellenButton, btnPreviousSeriesAsset, btnNextSeriesAsset, btnEpisodes, imdbBtn;
	private Context mContext;
	private ImageButton btnClose;
	/**
	 * Screen density, read once at class load from the application context; populateDetails uses
	 * it to turn 5dp padding into pixels.
	 */
	private static final float SCALE = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;
	private ImageLoader imageLoader;

	/**
	 * Only this constructor inflates the layout and runs setView; the other two constructors leave
	 * every view field unbound.
	 */
	public OnDemandSerieDetail(Context context) {
		super(context);
		this.mContext = context;
		imageLoader = PrirotorEPGApp.getImageLoader();
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout's children become children of this view and the
		// findViewById calls in setView can find them.
		inflater.inflate(R.layout.ondemand_seriedetail_layout, this, true);
		imageLoader = PrirotorEPGApp.getImageLoader();
		setView();
	}

	/**
	 * An empty implementation.
	 * 
	 * @param context
	 * @param attrs
	 */
	public OnDemandSerieDetail(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * An empty implementation.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	@SuppressLint("NewApi")
	public OnDemandSerieDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AppUtils.sendScreenNameAnalytics(OnDemandSerieDetail.class.getSimpleName());
	}

	/**
	 * Scratch references reassigned for every new icon, so each holds only the last image created.
	 */
	private ImageView packageImage = null, parentalGuidanceImage = null;;

	/**
	 * Binds every child view into its field, dims the trailer button and registers this view as
	 * click listener for seven buttons; the trailer button gets no listener.
	 */
	private void setView() {
		btnClose = (ImageButton) findViewById(R.id.on_demand_serie_imgbutton_close);
		txtIntro1 = (TextView) findViewById(R.id.on_demand_serie_txt_intro1);
		txtIntro2 = (TextView) findViewById(R.id.on_demand_serie_txt_intro2);
		imgDistributer = (ImageView) findViewById(R.id.ondemand_details_Distributeur_logo);
		txtActores = (TextView) findViewById(R.id.on_demand_serie_details_acteurs);
		txtDirectors = (TextView) findViewById(R.id.on_demand_serie_details_regisseur);
		txtDistributor = (TextView) findViewById(R.id.on_demand_serie_details_Distributeur);
		txtBeschikbaar = (TextView) findViewById(R.id.on_demand_serie_details_beschikbaar);
		txtDescription = (TextView) findViewById(R.id.on_demand_serie_txt_programdescription);
		txtLanguage = (TextView) findViewById(R.id.on_demand_serie_details_taal);
		txtProgramName = (TextView) findViewById(R.id.on_demand_serie_txt_progname);
		txtSpeelduur = (TextView) findViewById(R.id.on_demand_serie_details_speelduur);
		txtPremiere = (TextView) findViewById(R.id.ondemand_serie_premiere);
		txtPremiereLabel = (TextView) findViewById(R.id.premiere_lbl);

		layoutPackageImage = (LinearLayout) findViewById(R.id.on_demand_serie_details_inbegrepen);
		textGenre = (TextView) findViewById(R.id.on_demand_serie_details_genre);

		imdbBtn = (Button) findViewById(R.id.on_demand_serie_btn_imdb);
		btnEpisodes = (Button) findViewById(R.id.on_demand_serie_btn_episode);
		btnPreviousSeriesAsset = (Button) findViewById(R.id.on_demand_serie_btn_previous);
		btnNextSeriesAsset = (Button) findViewById(R.id.on_demand_serie_btn_next);
		imgProgram = (ImageView) findViewById(R.id.on_demand_serie_img_program);
		layoutParentalGuide = (LinearLayout) findViewById(R.id.on_demand_serie_img_parentalguide);
		shareButton = (Button) findViewById(R.id.on_demand_serie_btn_delen);
		bestellenButton = (Button) findViewById(R.id.on_demand_serie_btn_bestellen);

		// trailer button is shown as inactive
		Button trailerButton = (Button) findViewById(R.id.on_demand_serie_btn_trailer);
		// Alpha 100 of 255 and grey text is the same disabled look updateSeriesButton gives an
		// end-of-list button.
		trailerButton.getBackground().setAlpha(100);
		trailerButton.setTextColor(Color.parseColor("#b8b8b8"));

		shareButton.setOnClickListener(this);
		bestellenButton.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnPreviousSeriesAsset.setOnClickListener(this);
		btnNextSeriesAsset.setOnClickListener(this);
		btnEpisodes.setOnClickListener(this);
		imdbBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view id. Closing asks the Starter instance for the ONDEMAND tab's
		// fragment and casts it to OnDemandFragment to close the details.
		if (v.getId() == btnClose.getId()) {
			Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.ONDEMAND);
			((OnDemandFragment) f).closeDetails();
		} else if (v.getId() == btnPreviousSeriesAsset.getId()) {
			// The guard keeps currentPos at zero or above; selectSerieEpisode stores the new
			// position and refreshes both buttons.
			if (currentPos > 0) {
				currentPos--;
				AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_VORIGE,
						AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_VORIGE, null);
				selectSerieEpisode(seriesEpisodes.get(currentPos), currentPos);
			}
		} else if (v.getId() == shareButton.getId()) {
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_DELEN_INDEX, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_DELEN_INDEX, null);

			ApplicationSharingHelper appShar = new ApplicationSharingHelper(mContext, selectedAsset, ApplicationSharingHelper.ShareType.ON_DEMAND);
			appShar.completeSharing();
		} else if (v.getId() == btnNextSeriesAsset.getId()) {
			// With three episodes and currentPos 2, 2 < 2 is false, so the click does nothing.
			if (currentPos < seriesEpisodes.size() - 1) {
				currentPos++;
				AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_VOLGENDE,
						AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_VOLGENDE, null);
				selectSerieEpisode(seriesEpisodes.get(currentPos), currentPos);
			}
		} else if (v.getId() == btnEpisodes.getId()) {
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_AFLEVERINGEN,
					AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_AFLEVERINGEN, null);
			((SeriesActivity) SeriesActivity.getInstance()).populate(seriesEpisodes, selectedAsset.getTitle());
			((SeriesActivity) SeriesActivity.getInstance()).showDialog(0);

		} else if (v.getId() == bestellenButton.getId()) {

			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_HOETEBESTELLEN,
					AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_HOETEBESTELLEN, null);

			Intent intent = new Intent(mContext, HoeTeBestellenActivity.class);
			// The itvPath extra is only added when an episode is selected; for a series without
			// episodes the activity starts without it.
			if (selectedEpisode != null) {
				intent.putExtra("itvPath", selectedEpisode.getItvPath());
			}
			mContext.startActivity(intent);
		} else if (v.getId() == imdbBtn.getId()) {

			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_IMDB,
					AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_IMDB, null);
			AppUtils.startIMDbActivity(mContext, selectedAsset.getTitle());
		}
	}

	/**
	 * Index into seriesEpisodes of the shown episode; setSerieDetails resets it to 0.
	 */
	private int currentPos = 0;
	private ITVProduct selectedEpisode = null;
	/**
	 * A new ArrayList built from the asset's products, so navigation works on this list and not on
	 * the asset's own collection.
	 */
	private List<ITVProduct> seriesEpisodes;

	public void setSerieDetails(int assetId, int genrePlaceHolder) {

		// A zero or negative placeholder makes GenreFactory derive one from the asset's first
		// genre, looked up by the id as a string.
		if (genrePlaceHolder <= 0) {
			genrePlaceHolder = GenreFactory.getPlaceHolderImage(null, PrirotorDataManagerFactory.getInstance()
					.getFirstGenreForAsset("" + assetId));
		}

		this.selectedAsset = PrirotorDataManagerFactory.getInstance().getAssetWithDetail(assetId,
				ITVAssetTypeEnum.SERIE.getName());
		// update OD assets place holder image reference.
		selectedAsset.setGenrePlaceHolder(genrePlaceHolder);

		// Studio logo visibility depends only on the asset, so it is set once here and not per
		// episode.
		showHideDestributerLogo(selectedAsset.getStudioId());
		currentPos = 0;
		seriesEpisodes = new ArrayList<ITVProduct>(selectedAsset.getProducts());

		// With no episodes selectedEpisode is null, and populateDetails then fills only the
		// series-level fields.
		if (seriesEpisodes.size() > 0) {
			selectedEpisode = seriesEpisodes.get(0);
		} else {
			selectedEpisode = null;
		}
		// With one episode size - 1 is 0, so both buttons are disabled. With none it is -1, so
		// next stays enabled, but its click guard 0 < -1 is false.
		this.updateSeriesButton();
		// All three format badges are hidden first so a badge from a previous asset does not
		// persist. At most one is then shown, matched case-insensitively against the first
		// episode's format. selectSerieEpisode never updates them.
		findViewById(R.id.image_sd).setVisibility(View.GONE);
		findViewById(R.id.image_hd).setVisibility(View.GONE);
		findViewById(R.id.image_3d).setVisibility(View.GONE);
		if (selectedEpisode != null && selectedEpisode.getFormat() != null) {
			if (selectedEpisode.getFormat().equalsIgnoreCase("SD"))
				findViewById(R.id.image_sd).setVisibility(View.VISIBLE);
			else if (selectedEpisode.getFormat().equalsIgnoreCase("HD"))
				findViewById(R.id.image_hd).setVisibility(View.VISIBLE);
			else if (selectedEpisode.getFormat().equalsIgnoreCase("3D"))
				findViewById(R.id.image_3d).setVisibility(View.VISIBLE);
		}
		// Fetched by asset id, not episode, so the same icons stay while navigating episodes.
		urlParentalGuidances = PrirotorDataManagerFactory.getInstance().getOnDemandParentalGuidanceUrl(assetId);
		populateDetails(genrePlaceHolder);
	}

	/**
	 * Enables and brightens each navigation button unless currentPos is at its end of the list;
	 * disabled buttons get alpha 100 and grey text.
	 */
	private void updateSeriesButton() {
		if (currentPos == 0) {
			btnPreviousSeriesAsset.setEnabled(false);
			btnPreviousSeriesAsset.getBackground().setAlpha(100);
			btnPreviousSeriesAsset.setTextColor(Color.parseColor("#b8b8b8"));
		} else {
			btnPreviousSeriesAsset.setEnabled(true);
			btnPreviousSeriesAsset.setTextColor(Color.WHITE);
			btnPreviousSeriesAsset.getBackground().setAlpha(255);
		}
		if (currentPos == seriesEpisodes.size() - 1) {
			btnNextSeriesAsset.setEnabled(false);
			btnNextSeriesAsset.getBackground().setAlpha(100);
			btnNextSeriesAsset.setTextColor(Color.parseColor("#b8b8b8"));
		} else {
			btnNextSeriesAsset.setEnabled(true);
			btnNextSeriesAsset.setTextColor(Color.WHITE);
			btnNextSeriesAsset.getBackground().setAlpha(255);
		}
	}

	/**
	 * Scrolls back to the top and shows the given episode. A null prod falls back to the first
	 * episode, but currentPos keeps the passed position. The episode's own genre placeholder is
	 * used for the poster.
	 */
	public void selectSerieEpisode(ITVProduct prod, int position) {
		((ScrollView) findViewById(R.id.sereis_scrollview)).scrollTo(0, 0);
		selectedEpisode = prod;
		currentPos = position;
		if (selectedEpisode == null && seriesEpisodes.size() > 0) {
			selectedEpisode = seriesEpisodes.get(0);
		}
		updateSeriesButton();
		if (this.selectedEpisode != null) {
			populateDetails(selectedEpisode.getGenrePlaceHolder());
		}
	}

	/**
	 * Shows the distributor logo when an active studio genre exists for the given studio, hides it otherwise.
	 */
    private void showHideDestributerLogo(Integer studioId) {

        // A null genre hides the logo; otherwise the icon URL loads with a transparent placeholder
        // while it downloads.
        Genre genre = PrirotorDataManagerFactory.getInstance().getActiveITVStudioGenreById(studioId);
        if(genre != null)
        {
            imgDistributer.setVisibility(View.VISIBLE);
            imageLoader.displayImage(genre.getIconURL(), imgDistributer,
                    R.drawable.parental_transparent_placeholder);
        }
        else
        {
            imgDistributer.setVisibility(View.GONE);
        }

	}

	/**
	 * Fills the detail views from selectedAsset and, when set, selectedEpisode; series-level
	 * fields and parental guidance icons are filled either way.
	 */
	private void populateDetails(int genrePlaceHolder) {
		if (selectedEpisode != null) {
			// The title becomes "<series title>: <episode title>", or just the series title with
			// no episode.
			txtProgramName.setText(selectedAsset.getTitle() + ": " + selectedEpisode.getTitle());
		} else {
			txtProgramName.setText(selectedAsset.getTitle());
		}
		// The poster comes from the series, not the episode, so it stays the same while
		// navigating.
		imageLoader.displayImage(selectedAsset.getPosterURL(), imgProgram, genrePlaceHolder);
		if (selectedEpisode != null) {
			txtDescription.setText(selectedEpisode.getDescription());

			// Season 2, episode 5 gives "Seizoen 2, Afl. 5"; only episode 5 gives "Afl. 5";
			// neither leaves it empty.
			String itroText2 = "";
			if (selectedEpisode.getSeasonNumber() != null) {
				itroText2 = "Seizoen " + selectedEpisode.getSeasonNumber();
			}
			if (selectedEpisode.getEpisodeNumber() != null) {
				if (!TextUtils.isEmpty(itroText2)) {
					itroText2 = itroText2 + ", ";
				}
				itroText2 = itroText2 + "Afl. " + selectedEpisode.getEpisodeNumber();
			}

			txtIntro2.setText(itroText2);

			// Year and directors are joined with ", " only when both are present; a null or zero
			// year is left out.
			String intoText = "";
			if (selectedAsset.getYear() != null && selectedAsset.getYear() != 0) {
				intoText = "" + selectedAsset.getYear();
			}
			if (!TextUtils.isEmpty(selectedAsset.getDirectors())) {
				if (!TextUtils.isEmpty(intoText)) {
					intoText = intoText + ", ";
				}
				intoText = intoText + selectedAsset.getDirectors();
			}
			txtIntro1.setText(intoText);

			// The end date fills both the availability text and the premiere slot. Without one all
			// three are cleared so an earlier episode's text does not remain.
			if (selectedEpisode.getEndDateObj() != null) {
				txtBeschikbaar.setText("Beschikbaar tot " + DATE_FORMATE.format(selectedEpisode.getEndDateObj()));
				txtPremiere.setText(DATE_FORMATE.format(selectedEpisode.getEndDateObj()));
				txtPremiereLabel.setText("Beschikbaar tot");
			} else {
				txtBeschikbaar.setText("");
				txtPremiere.setText("");
				txtPremiereLabel.setText("");
			}

			// A premiere date after now overwrites the end-date texts set just above, so this step
			// must come second; a past premiere leaves them unchanged.
			if (selectedAsset.getPremiereDate() != null) {
				if (selectedAsset.getPremiereDate().after(new Date())) {
					txtPremiere.setText(DATE_FORMATE.format(selectedAsset.getPremiereDate()));
					txtPremiereLabel.setText(getResources().getString(R.string.lbl_premiere));
					txtBeschikbaar.setText(getResources().getString(R.string.lbl_premiere) + " "
							+ DATE_FORMATE.format(selectedAsset.getPremiereDate()));
				}
			}
			// The literal string "null" counts as no language and hides the language row.
			if (selectedEpisode.getLanguage() != null && !"null".equals(selectedEpisode.getLanguage())) {
				txtLanguage.setText(selectedEpisode.getLanguage());

				findViewById(R.id.taal_table_layout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.taal_table_layout).setVisibility(View.GONE);
			}
			// Run time is shown as the raw number with no unit.
			txtSpeelduur.setText("" + selectedEpisode.getRunTime());
			setPackageImages();
		}
		txtActores.setText(selectedAsset.getActors());
		txtDirectors.setText(selectedAsset.getDirectors());
		txtDistributor.setText(selectedAsset.getStudioName());
		// Cleared before icons are re-added so they do not pile up across calls.
		layoutParentalGuide.removeAllViews();

		// Shows only the first entry of the genre id list, or nothing when it is empty.
		if (selectedAsset.getGenreIds().size() > 0)
			textGenre.setText(selectedAsset.getGenreIds().get(0));
		else
			textGenre.setText("");
		// No URL list leaves the parental guidance row empty.
		if (urlParentalGuidances == null) {
			return;
		}
		for (String urlParentalGuidance : urlParentalGuidances) {

			// Each URL gets its own ImageView, tagged with the URL, with 5dp right padding
			// converted through SCALE and a placeholder shown while loading.
			parentalGuidanceImage = new ImageView(mContext);
			parentalGuidanceImage.setTag(urlParentalGuidance);
			parentalGuidanceImage.setPadding(0, 0, AppUtils.getScalePixelsFromDip(SCALE, 5), 0);
			parentalGuidanceImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			imageLoader.displayImage(urlParentalGuidance, parentalGuidanceImage, R.drawable.parental_transparent_placeholder);

			layoutParentalGuide.addView(parentalGuidanceImage);

		}

	}

	/**
	 * Only called when selectedEpisode is non-null; it rebuilds the package icons from the package
	 * names of that episode's id.
	 */
	private void setPackageImages() {
		layoutPackageImage.removeAllViews();

		List<String> packName = PrirotorDataManagerFactory.getInstance().getPackageNames(this.selectedEpisode.getId());
		if (packName.size() > 0) {

			findViewById(R.id.serie_inbegrepen).setVisibility(View.VISIBLE);
			layoutPackageImage.setVisibility(View.VISIBLE);
			// TV_STANDAARD is checked before TV_PLUS: it adds three icons, TV_PLUS adds two, and
			// any other name adds one. Sizes and padding are raw pixels, not dp, and the single
			// icon in the last branch gets no padding.
			if (packName.contains(PackageNameEnum.TV_STANDAARD.getType())) {
				packageImage = new ImageView(mContext);
				packageImage.setImageResource(R.drawable.ic_stv_icon);
				packageImage.setLayoutParams(new LinearLayout.LayoutParams(28, 20));
				packageImage.setPadding(0, 0, 5, 0);
				layoutPackageImage.addView(packageImage);

				packageImage = new ImageView(mContext);
				packageImage.setImageResource(R.drawable.ic_ptv_icon);
				packageImage.setLayoutParams(new LinearLayout.LayoutParams(28, 20));
				packageImage.setPadding(0, 0, 5, 0);
				layoutPackageImage.addView(packageImage);

				packageImage = new ImageView(mContext);
				packageImage.setImageResource(R.drawable.ic_etv_icon);
				packageImage.setLayoutParams(new LinearLayout.LayoutParams(28, 20));
				packageImage.setPadding(0, 0, 5, 0);
				layoutPackageImage.addView(packageImage);
			} else if (packName.contains(PackageNameEnum.TV_PLUS.getType())) {
				packageImage = new ImageView(mContext);
				packageImage.setImageResource(R.drawable.ic_ptv_icon);
				packageImage.setLayoutParams(new LinearLayout.LayoutParams(28, 20));
				packageImage.setPadding(0, 0, 5, 0);
				layoutPackageImage.addView(packageImage);

				packageImage = new ImageView(mContext);
				packageImage.setImageResource(R.drawable.ic_etv_icon);
				packageImage.setLayoutParams(new LinearLayout.LayoutParams(28, 20));
				packageImage.setPadding(0, 0, 5, 0);
				layoutPackageImage.addView(packageImage);
			} else {
				packageImage = new ImageView(mContext);
				packageImage.setImageResource(R.drawable.ic_etv_icon);
				packageImage.setLayoutParams(new LinearLayout.LayoutParams(28, 20));
				layoutPackageImage.addView(packageImage);
			}
		} else {
			// No packages hides both the label and the icon row.
			findViewById(R.id.serie_inbegrepen).setVisibility(View.GONE);
			layoutPackageImage.setVisibility(View.GONE);
		}

	}

}
