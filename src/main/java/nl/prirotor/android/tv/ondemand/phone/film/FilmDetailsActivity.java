/*
 * Displays one on-demand movie, fetched by asset id from the data manager singleton, and lets the
 * user order it, share it, play its trailer, look up its title or jump to up to three related
 * films. onCreate binds the views once through setView, then setFilmDetails fills them. The same
 * method runs again when a related-film thumbnail is tapped, replacing selectedAsset in place
 * rather than starting a new activity. selectedAsset and itvPath are shared state that onClick
 * reads for the trailer, share, lookup and order actions, so they follow whichever film was loaded
 * last. setFilmDetails calls setPackageImages, showHideTrailerButton and setRelatedAsset, which
 * all need selectedAsset to be assigned first.
 */
package nl.prirotor.android.tv.ondemand.phone.film;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.PackageNameEnum;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.json.model.MenuComponent;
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

/**
 * Shows the details of a selected on-demand film: description, cast, formats, packages and related films.
 */
public class FilmDetailsActivity extends DrawerMenuActivity implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = FilmDetailsActivity.class.getSimpleName();

    private ImageLoader imageLoader;
    /**
     * Display density of the application context, read once when the class loads; it converts the
     * 5 dip spacing of the parental-guidance icons into pixels.
     */
    private static final float SCALE = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;

    private TextView txtTaal, txtSpeelduur, txtGenre, txtActores, txtDirectors, txtDistributor, txtPremiere;
    private TextView txtDescription, txtPrice, txtRelated, trailerButton;
    private TextView txtProgramName, txtIntro, txtIntro2;

    private ImageView imgDistributer, imgProgram;
    private ImageView imgRelatedFilm1, imgRelatedFilm2, imgRelatedFilm3;
    /**
     * Asset ids of the films shown in the three related thumbnails; onClick passes the tapped one
     * back to setFilmDetails.
     */
    private int imgRelatedFilm1key, imgRelatedFilm2key, imgRelatedFilm3key;

    private ITVAsset selectedAsset;
    /**
     * These two rows are toggled against each other: when a package includes the film,
     * setPackageImages hides the price row and shows the included row.
     */
    private TableRow inbegrepenTableRow, prijsRow;
    private LinearLayout layoutPackageImage, layoutParentalGuide;
    private ImageView packageImage = null, parentalGuidanceImage = null;
    /**
     * ITV path of the last product in the asset's product list, sent to HowToOrderActivity as the
     * "itvPath" extra; setPackageImages resets it to empty on every load.
     */
    private String itvPath = "";

    public FilmDetailsActivity() {
    }

    /**
     * Disposes the screen name analytics
     */
    @Override
    protected void onStop() {
	super.onStop();
	// Pairs with sendScreenNameAnalytics in onRestart, so the screen name is reported again each
	// time the activity comes back to the foreground.
	AppUtils.disposeScreenNameAnalytics();
    }

    @Override
    protected void onRestart() {
	super.onRestart();
	AppUtils.sendScreenNameAnalytics(FilmDetailsActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Reported once on creation; later returns to the screen are reported by onRestart.
	AppUtils.sendScreenNameAnalytics(FilmDetailsActivity.class.getSimpleName());

	getSupportActionBar().setDisplayShowHomeEnabled(false);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	getSupportActionBar().setTitle("Films");

	// The layout must be set before initDrawerMenu and setView, because both look up views in it.
	setContentView(R.layout.ondemand_filmdetail_layout);

	// Restores the "Films" title when the user backs out of the drawer search.
	initDrawerMenu(new OnSearchBackListener() {

	    @Override
	    public void onSearchBack() {
		getSupportActionBar().setTitle("Films");
	    }
	});

	imageLoader = PrirotorEPGApp.getImageLoader();

	setView();

	Intent intent = getIntent();
	// A missing extra defaults to -1 and is passed unchanged to getAssetWithDetail; if that
	// returns null, setFilmDetails closes the activity.
	int assetID = intent.getIntExtra("ASSET_ID", -1);
	// Drawable resource shown while the poster and thumbnails load; setFilmDetails stores it on
	// the asset so that taps on related films reuse it.
	int genrePlaceHolerId = intent.getIntExtra("GENERE_PLACE_HOLDER_RES_ID", -1);

	setFilmDetails(assetID, genrePlaceHolerId);

    }

    /**
     * Binds every view reference once and registers this activity as the click listener for the
     * IMDb, share, order and trailer views and the three related thumbnails; onClick then
     * dispatches on the view id.
     */
    private void setView() {
	txtTaal = (TextView) findViewById(R.id.ondemand_details_taal);
	txtSpeelduur = (TextView) findViewById(R.id.ondemand_details_speelduur);
	txtGenre = (TextView) findViewById(R.id.ondemand_details_genre);

	imgDistributer = (ImageView) findViewById(R.id.ondemand_details_Distributeur_logo);

	txtActores = (TextView) findViewById(R.id.ondemand_details_acteurs);
	txtDirectors = (TextView) findViewById(R.id.ondemand_details_regisseur);
	txtDistributor = (TextView) findViewById(R.id.ondemand_details_Distributeur);
	txtPremiere = (TextView) findViewById(R.id.ondemand_details_premiere);
	txtDescription = (TextView) findViewById(R.id.on_demand_film_txt_programdescription);
	txtPrice = (TextView) findViewById(R.id.ondemand_details_Prijs);

	txtRelated = (TextView) findViewById(R.id.ondemand_related_film);

	imgRelatedFilm1 = (ImageView) findViewById(R.id.ondemand_related_img_film1);
	imgRelatedFilm2 = (ImageView) findViewById(R.id.ondemand_related_img_film2);
	imgRelatedFilm3 = (ImageView) findViewById(R.id.ondemand_related_img_film3);

	txtProgramName = (TextView) findViewById(R.id.on_demand_film_txt_progname);

	findViewById(R.id.on_demand_film_btn_imdb_view).setOnClickListener(this);

	layoutPackageImage = (LinearLayout) findViewById(R.id.on_demand_film_details_inbegrepen);
	inbegrepenTableRow = (TableRow) findViewById(R.id.inbegrepen);

	prijsRow = (TableRow) findViewById(R.id.prijs);

	txtIntro = (TextView) findViewById(R.id.on_demand_film_txt_intro);
	txtIntro2 = (TextView) findViewById(R.id.on_demand_film_txt_intro2);

	imgProgram = (ImageView) findViewById(R.id.on_demand_film_img_program);

	layoutParentalGuide = (LinearLayout) findViewById(R.id.on_demand_film_img_parentalguide);

	findViewById(R.id.on_demand_film_btn_delen_view).setOnClickListener(this);
	findViewById(R.id.on_demand_film_btn_bestellen_view).setOnClickListener(this);
	trailerButton = (TextView) findViewById(R.id.on_demand_film_btn_trailer);

	findViewById(R.id.on_demand_film_btn_trailer_view).setOnClickListener(this);

	imgRelatedFilm1.setOnClickListener(this);
	imgRelatedFilm2.setOnClickListener(this);
	imgRelatedFilm3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	// A related thumbnail reloads this same screen: it scrolls back to the top, then loads the
	// tapped film with the current film's placeholder.
	if (v.getId() == imgRelatedFilm1.getId()) {// related Film button click
	    ((ScrollView) findViewById(R.id.films_scrollview)).scrollTo(0, 0);
	    setFilmDetails(imgRelatedFilm1key, selectedAsset.getGenrePlaceHolder());
	} else if (v.getId() == imgRelatedFilm2.getId()) {// related Film button click
	    ((ScrollView) findViewById(R.id.films_scrollview)).scrollTo(0, 0);
	    setFilmDetails(imgRelatedFilm2key, selectedAsset.getGenrePlaceHolder());
	} else if (v.getId() == imgRelatedFilm3.getId()) {// related Film button click
	    ((ScrollView) findViewById(R.id.films_scrollview)).scrollTo(0, 0);
	    setFilmDetails(imgRelatedFilm3key, selectedAsset.getGenrePlaceHolder());
	} else if (v.getId() == R.id.on_demand_film_btn_bestellen_view) {

	    // Logs the order tap with no extra parameters, then opens the ordering screen for the
	    // product path that setPackageImages found.
	    AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_HOETEBESTELLEN, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_HOETEBESTELLEN, null);

	    Intent intent = new Intent(this, HowToOrderActivity.class);
	    intent.putExtra("itvPath", itvPath);

	    startActivity(intent);
	} else if (v.getId() == R.id.on_demand_film_btn_trailer_view) {
	    // Guards the click on its own, because the trailer click listener sits on a different view
	    // from the label that setTrailerVisibility disables.
	    if ((selectedAsset != null) && (StringUtils.hasText(selectedAsset.getTrailerURL()))) {
		HashMap<String, String> para = new HashMap<String, String>();
		// Title and id pass through normalizeForSiteState before being sent as event parameters;
		// setFilmDetails sends the same two keys for the detail-view event.
		para.put("zg_ondemand_asset", AppUtils.normalizeForSiteState(selectedAsset.getTitle()));
		para.put("zg_asset_id", AppUtils.normalizeForSiteState("" + selectedAsset.getId()));
		AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_TRAILER, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_TRAILER);
		PlayStreamHelper.playTrailer(this, selectedAsset.getTrailerURL());
	    }
	} else if (v.getId() == R.id.on_demand_film_btn_delen_view) {

	    AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_DELEN_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_DELEN_INDEX, null);

	    // Shares whichever asset is currently displayed, which changes after a related-film tap.
	    ApplicationSharingHelper appShar = new ApplicationSharingHelper(this, selectedAsset, ApplicationSharingHelper.ShareType.ON_DEMAND);
	    appShar.completeSharing();
	} else if (v.getId() == R.id.on_demand_film_btn_imdb_view) {
	    AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_IMDB, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_IMDB, null);
	    // Uses the base context and the title of the film currently shown.
	    AppUtils.startIMDbActivity(getBaseContext(), selectedAsset.getTitle());
	}
    }

    /**
     * Loads the full movie record for the id and refreshes the detail views. It is called from
     * onCreate and from related-thumbnail clicks, so each view is either set or cleared here or in
     * the helpers.
     */
    public void setFilmDetails(int assetID, int placeHolderResId) {

	selectedAsset = PrirotorDataManagerFactory.getInstance().getAssetWithDetail(assetID, ITVAssetTypeEnum.MOVIE.getName());
	// If no asset matches the id, the screen closes; the rest of this method and its helpers
	// assume selectedAsset is not null.
	if (selectedAsset == null) {
	    finish();
	    return;
	}

	showHideDestributerLogo(selectedAsset.getStudioId());

	HashMap<String, String> para = new HashMap<String, String>();
	para.put("zg_ondemand_asset", AppUtils.normalizeForSiteState(selectedAsset.getTitle()));
	para.put("zg_asset_id", AppUtils.normalizeForSiteState("" + selectedAsset.getId()));
	AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_DETAIL, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_DETAIL);
	// Stored on the asset so that onClick can read the placeholder back when a related film is
	// tapped.
	selectedAsset.setGenrePlaceHolder(placeHolderResId);

	// Builds the intro line from the year and the directors, adding ", " only when both are
	// present. For example, year 2010 with directors D gives "2010, D", while a null or 0 year
	// leaves only the directors.
	String intoText = "";
	// Year
	if (selectedAsset.getYear() != null && selectedAsset.getYear() != 0)
	    intoText = selectedAsset.getYear() + "";
	// Director
	if (!TextUtils.isEmpty(selectedAsset.getDirectors())) {
	    if (!TextUtils.isEmpty(intoText)) {
		intoText += ", ";
	    }

	    intoText += selectedAsset.getDirectors();
	}
	txtIntro.setText(intoText);
	// A null runtime clears the field explicitly, because the view may still show the previous
	// film's value.
	if (selectedAsset.getRunTime() != null) {
	    txtSpeelduur.setText(selectedAsset.getRunTime());
	} else {
	    txtSpeelduur.setText("");
	}
	txtProgramName.setText(selectedAsset.getTitle());

	imageLoader.displayImage(selectedAsset.getPosterURL(), imgProgram, placeHolderResId);
	txtActores.setText(selectedAsset.getActors());
	txtDirectors.setText(selectedAsset.getDirectors());
	txtDistributor.setText(selectedAsset.getStudioName());

	txtDescription.setText(selectedAsset.getDescription());

	// A zero price hides the price row; otherwise the text is "vanaf €" followed by the price.
	// setPackageImages, called next, hides this row again when a package includes the film, so the
	// package result wins.
	if (selectedAsset.getPrice() != 0) {
	    prijsRow.setVisibility(View.VISIBLE);
	    txtPrice.setText("vanaf \u20AC " + selectedAsset.getPrice());
	} else {
	    prijsRow.setVisibility(View.GONE);
	}
	setPackageImages();
	// Only the first genre entry is displayed; a null or empty list clears the field.
	if ((selectedAsset.getGenreIds() != null) && (selectedAsset.getGenreIds().size() > 0)) {
	    txtGenre.setText(selectedAsset.getGenreIds().get(0));
	} else {
	    txtGenre.setText("");
	}
	// The parental-guidance icons are rebuilt from scratch. The container is emptied, then one
	// wrap-content ImageView with right padding of 5 dip scaled by SCALE is added per URL. A null
	// list leaves the container empty.
	List<String> urlParentalGuidances = PrirotorDataManagerFactory.getInstance().getOnDemandParentalGuidanceUrl(assetID);
	layoutParentalGuide.removeAllViews();
	if (urlParentalGuidances != null) {
	    for (String urlParentGuide : urlParentalGuidances) {
		parentalGuidanceImage = new ImageView(this);
		imageLoader.displayImage(urlParentGuide, parentalGuidanceImage, R.drawable.parental_transparent_placeholder);
		parentalGuidanceImage.setPadding(0, 0, AppUtils.getScalePixelsFromDip(SCALE, 5), 0);
		parentalGuidanceImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutParentalGuide.addView(parentalGuidanceImage);
	    }
	}
	showHideTrailerButton();
	// Runs last, with the same id and placeholder, to fill the related-film strip.
	setRelatedAsset(assetID, placeHolderResId);
    }

    /**
     * Fills up to three thumbnails from the related list in order. relatedFilm counts the entries
     * not yet used, so with two related films slots 1 and 2 are shown and slot 3 is made
     * invisible. Entries after the third are ignored.
     */
    private void setRelatedAsset(int assetID, int placeHolderResId) {
	List<ITVAsset> releatedAssets = PrirotorDataManagerFactory.getInstance().getRelatedAssets(assetID, placeHolderResId);
	int relatedFilm = releatedAssets.size();
	if (relatedFilm > 0) {
	    imgRelatedFilm1.setVisibility(View.VISIBLE);
	    imgRelatedFilm1key = releatedAssets.get(0).getId();
	    imageLoader.displayImage(releatedAssets.get(0).getThumbURL(), imgRelatedFilm1, placeHolderResId);
	    relatedFilm--;
	} else {
	    // With no related films the heading is hidden as well; the null check covers a layout with
	    // no heading view.
	    imgRelatedFilm1.setVisibility(View.INVISIBLE);
	    if (txtRelated != null)
		txtRelated.setVisibility(View.GONE);
	}
	if (relatedFilm > 0) {
	    imgRelatedFilm2.setVisibility(View.VISIBLE);
	    imgRelatedFilm2key = releatedAssets.get(1).getId();
	    imageLoader.displayImage(releatedAssets.get(1).getThumbURL(), imgRelatedFilm2, placeHolderResId);
	    relatedFilm--;
	} else {
	    imgRelatedFilm2.setVisibility(View.INVISIBLE);
	}
	if (relatedFilm > 0) {
	    imgRelatedFilm3.setVisibility(View.VISIBLE);
	    imgRelatedFilm3key = releatedAssets.get(2).getId();
	    imageLoader.displayImage(releatedAssets.get(2).getThumbURL(), imgRelatedFilm3, placeHolderResId);
	    relatedFilm--;
	} else {
	    imgRelatedFilm3.setVisibility(View.INVISIBLE);
	}

    }

    private void showHideTrailerButton() {
	// Enables the trailer label only when the asset has a non-blank trailer URL.
	if (StringUtils.hasText(selectedAsset.getTrailerURL())) {
	    setTrailerVisibility(true);
	} else {
	    setTrailerVisibility(false);
	}
    }

    /**
     * Derives the language, format icons, availability line, order path and included-package
     * badges from the asset's products. The previous film's language, path, format icons and
     * badges are reset first.
     */
    private void setPackageImages() {
	layoutPackageImage.removeAllViews();
	txtTaal.setText("");
	itvPath = "";
	findViewById(R.id.image_sd).setVisibility(View.GONE);
	findViewById(R.id.image_hd).setVisibility(View.GONE);
	findViewById(R.id.image_3d).setVisibility(View.GONE);
	List<String> finalPackageList = new ArrayList<String>();
	PackageNameEnum packEnum = null;
	for (ITVProduct prod : selectedAsset.getProducts()) {
	    // Each product overwrites the availability line, itvPath and the language, so the last
	    // product's values remain. Format icons accumulate instead, so an asset with both SD and
	    // HD products shows both icons.
	    txtIntro2.setText("Beschikbaar tot " + new SimpleDateFormat("dd MMM yyyy", new Locale("nl", "NL")).format(prod.getEndDateObj()));
	    if (prod.getFormat() != null) {
		if (prod.getFormat().equalsIgnoreCase("SD")) {// Video Format Info
		    findViewById(R.id.image_sd).setVisibility(View.VISIBLE);
		} else if (prod.getFormat().equalsIgnoreCase("HD")) {
		    findViewById(R.id.image_hd).setVisibility(View.VISIBLE);
		} else if (prod.getFormat().equalsIgnoreCase("3D")) {
		    findViewById(R.id.image_3d).setVisibility(View.VISIBLE);
		}
	    }

	    itvPath = prod.getItvPath();
	    // A language equal to the text "null", in any case, is skipped just like a real null.
	    if (prod.getLanguage() != null && !prod.getLanguage().equalsIgnoreCase("null")) {
		txtTaal.setText(prod.getLanguage());
	    }
	    // Package names are fetched for each product until one matches the standard package; after
	    // a match, later products skip the lookup. Names that are not standard are collected
	    // without duplicates.
	    if (packEnum == null) {
		List<String> packName = PrirotorDataManagerFactory.getInstance().getPackageNames(prod.getId());
		for (String pack : packName) {
		    if (PackageNameEnum.TV_STANDAARD.getType().equals(pack)) {
			packEnum = PackageNameEnum.TV_STANDAARD;
			break;
		    } else {
			if (!finalPackageList.contains(pack)) {
			    finalPackageList.add(pack);
			}
		    }
		}
	    }
	}
	// A premiere date in the future switches the heading to lbl_related_films and replaces the
	// availability line with a premiere line; otherwise the heading is lbl_anderen_keken_ook. This
	// block runs only when txtRelated exists.
	if (txtRelated != null) {
	    txtRelated.setText(R.string.lbl_anderen_keken_ook);
	    if (selectedAsset.getPremiereDate() != null) {
		txtPremiere.setText(new SimpleDateFormat("dd MMM yyyy", new Locale("nl", "NL")).format(selectedAsset.getPremiereDate()));
		if (selectedAsset.getPremiereDate().after(new Date())) {
		    txtRelated.setText(R.string.lbl_related_films);
		    txtIntro2.setText("Premiere " + new SimpleDateFormat("dd MMM yyyy", new Locale("nl", "NL")).format(selectedAsset.getPremiereDate()));
		}
	    }
	}
	// Without a standard match, plus takes priority over extra, so a film in both the plus and
	// extra packages is shown as plus.
	if (packEnum == null) {
	    if (finalPackageList.contains(PackageNameEnum.TV_PLUS.getType())) {
		packEnum = PackageNameEnum.TV_PLUS;
	    } else if (finalPackageList.contains(PackageNameEnum.TV_EXTRA.getType())) {
		packEnum = PackageNameEnum.TV_EXTRA;
	    }
	}
	// The standard package shows three badges (stv, ptv, etv), plus shows two (ptv, etv) and extra
	// shows one (etv). Any included package hides the price row regardless of the price set
	// earlier.
	if (packEnum != null) {
	    prijsRow.setVisibility(View.GONE);
	    inbegrepenTableRow.setVisibility(View.VISIBLE);
	    layoutPackageImage.setVisibility(View.VISIBLE);
	    switch (packEnum) {
	    case TV_PLUS:
		packageImage = getPackageImageView(R.drawable.ic_ptv_icon);
		layoutPackageImage.addView(packageImage);
		packageImage = getPackageImageView(R.drawable.ic_etv_icon);
		layoutPackageImage.addView(packageImage);
		break;
	    case TV_EXTRA:
		packageImage = getPackageImageView(R.drawable.ic_etv_icon);
		layoutPackageImage.addView(packageImage);
		break;
	    case TV_STANDAARD:
		packageImage = getPackageImageView(R.drawable.ic_stv_icon);
		layoutPackageImage.addView(packageImage);
		packageImage = getPackageImageView(R.drawable.ic_ptv_icon);
		layoutPackageImage.addView(packageImage);
		packageImage = getPackageImageView(R.drawable.ic_etv_icon);
		layoutPackageImage.addView(packageImage);
		break;
	    default:
		break;
	    }
	} else {
	    inbegrepenTableRow.setVisibility(View.GONE);
	    layoutPackageImage.setVisibility(View.GONE);
	}
    }

    /**
     * @param id
     *            of resource as source to be fetched
     * @return returns configured ImageView element
     */
    private ImageView getPackageImageView(int id) {
	ImageView imageView = new ImageView(this);
	imageView.setImageResource(id);
	// Right padding is 10 raw pixels, unlike the density-scaled padding of the parental icons.
	imageView.setPadding(0, 0, 10, 0);
	return imageView;
    }

    /**
     * Greys out and disables the trailer label when there is no trailer, and uses white text when
     * there is one.
     */
    private void setTrailerVisibility(boolean is_Enable) {

	if (is_Enable) {
	    trailerButton.setTextColor(getResources().getColor(R.color.white));
	} else {
	    trailerButton.setTextColor(getResources().getColor(R.color.ondemand_grey));
	}
	trailerButton.setEnabled(is_Enable);
    }

    private void showHideDestributerLogo(Integer studioID) {

	// Shows the studio logo only when a studio is found for the id; otherwise the logo view is set
	// to GONE.
	Genre studio = PrirotorDataManagerFactory.getInstance().getActiveITVStudioGenreById(studioID);

	if (studio != null) {
	    imgDistributer.setVisibility(View.VISIBLE);
	    imageLoader.displayImage(studio.getIconURL(), imgDistributer, R.drawable.parental_transparent_placeholder);
	} else {
	    imgDistributer.setVisibility(View.GONE);
	}

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean retVal = false;
	// Up/home logs an event and finishes the activity; any other item is handled by
	// DrawerMenuActivity.
	switch (item.getItemId()) {
	case android.R.id.home:

	    AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ZIGGOLOGO, null);

	    // finish our activity when up button is pressed
	    finish();
	    retVal = true;
	    break;
	default:
	    retVal = super.onOptionsItemSelected(item);
	}
	return retVal;
    }

    /**
     * Left empty: this screen takes no action when the drawer menu has loaded.
     */
    @Override
    public void onMenuLoaded(MenuComponent menuComponent, int screenWidth) {

    }

}
