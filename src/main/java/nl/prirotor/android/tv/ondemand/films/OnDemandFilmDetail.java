package nl.prirotor.android.tv.ondemand.films;

import android.annotation.TargetApi;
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
import android.widget.TableRow;
import android.widget.TextView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.ondemand.HoeTeBestellenActivity;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.ImageLoader;
import nl.prirotor.android.utils.StringUtils;

/**
 * OnDemandFilmDetail class gather on demand detail screen logic implemented in this class.
 * 
 */
public class OnDemandFilmDetail extends LinearLayout implements View.OnClickListener {

    /** Instance of {@link SimpleDateFormat} to format the date  */
    private static final SimpleDateFormat DATE_FORMATE = new SimpleDateFormat("dd MMM yyyy", Locale.US);

    /** Display density used to convert dip to pixels */
    private static final float SCALE = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;

    /** Instance of {@link ImageLoader} */
    private ImageLoader imageLoader;

    /** Instance of {@link Context}*/
    private Context mContext;

    /** Instance of {@link ITVAsset}*/
    private ITVAsset selectedAsset;

    /** Instance of {@link ImageButton}*/
    private ImageButton btnClose;

    /** Instance of {@link Button}*/
    private Button shareButton, bestellenButton, trailerButton, imdbBtn;

    /** Local instance of {@link TextView}*/
    private TextView txtProgramName, txtIntro1, txtIntro2, txtActores, txtGenre, txtDirectors, txtDistributor, txtPremiere, txtPremiereLabel, txtDescription,
            txtReleated, txtPrice;

    /** Local instance of {@link TableRow}*/
    private TableRow inbegrepenTableRow, prijsRow;

    /** Local instance of {@link ImageView}*/
    private ImageView imgProgram, imgDistributer, imgRelatedFilm1, imgRelatedFilm2, imgRelatedFilm3;

    /** Local instance of {@link LinearLayout}*/
    private LinearLayout layoutPackageImage, layoutParentalGuide;

    /** Localized price prefix and currency sign */
    private String vanafText, euroSign;

    /** Local instance of {@link ImageView}*/
    private ImageView packageImage = null, parentalGuidanceImage = null;

    private int imgRelatedFilm1key;
    private int imgRelatedFilm2key;
    private int imgRelatedFilm3key;

    /**
     * Stays empty when the asset has no products. It is passed as is to the order screen.
     */
    private String itvPath = "";

    /** Default constructor which obtain the instance of {@link Context} */
    public OnDemandFilmDetail (Context context) {
        // Only this constructor inflates the layout, loads the strings and wires the listeners.
        // The AttributeSet constructors leave every view field null.
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ondemand_filmdetail_layout, this, true);
        imageLoader = PrirotorEPGApp.getImageLoader();
        vanafText = context.getResources().getString(R.string.prijs_vanaf);
        euroSign = context.getResources().getString(R.string.euro_sign);
        setView();
    }

    public OnDemandFilmDetail (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public OnDemandFilmDetail (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Initialize of view */
    private void setView () {
        btnClose = (ImageButton) findViewById(R.id.on_demand_film_imgbutton_close);
        txtIntro1 = (TextView) findViewById(R.id.on_demand_film_introText1);
        txtActores = (TextView) findViewById(R.id.ondemand_details_acteurs);
        txtPremiereLabel = (TextView) findViewById(R.id.premiere_lbl);
        txtGenre = (TextView) findViewById(R.id.ondemand_details_genre);
        txtDirectors = (TextView) findViewById(R.id.ondemand_details_regisseur);
        txtDistributor = (TextView) findViewById(R.id.ondemand_details_Distributeur);
        txtPremiere = (TextView) findViewById(R.id.ondemand_details_premiere);
        txtDescription = (TextView) findViewById(R.id.on_demand_film_txt_programdescription);
        imgDistributer = (ImageView) findViewById(R.id.ondemand_details_Distributeur_logo);
        txtPrice = (TextView) findViewById(R.id.ondemand_details_Prijs);
        txtReleated = (TextView) findViewById(R.id.ondemand_related_film);
        imgRelatedFilm1 = (ImageView) findViewById(R.id.ondemand_related_img_film1);
        imgRelatedFilm2 = (ImageView) findViewById(R.id.ondemand_related_img_film2);
        imgRelatedFilm3 = (ImageView) findViewById(R.id.ondemand_related_img_film3);
        txtProgramName = (TextView) findViewById(R.id.on_demand_film_txt_progname);
        imdbBtn = (Button) findViewById(R.id.on_demand_film_btn_imdb);
        layoutPackageImage = (LinearLayout) findViewById(R.id.on_demand_film_details_inbegrepen);
        inbegrepenTableRow = (TableRow) findViewById(R.id.inbegrepen);
        prijsRow = (TableRow) findViewById(R.id.prijs);
        txtIntro2 = (TextView) findViewById(R.id.on_demand_film_introText2);
        imgProgram = (ImageView) findViewById(R.id.on_demand_film_img_program);
        layoutParentalGuide = (LinearLayout) findViewById(R.id.on_demand_film_img_parentalguide);
        shareButton = (Button) findViewById(R.id.on_demand_film_btn_delen);
        bestellenButton = (Button) findViewById(R.id.on_demand_film_btn_bestellen);
        trailerButton = (Button) findViewById(R.id.on_demand_film_btn_trailer);

        shareButton.setOnClickListener(this);
        bestellenButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        imgRelatedFilm1.setOnClickListener(this);
        imgRelatedFilm2.setOnClickListener(this);
        imgRelatedFilm3.setOnClickListener(this);
        imdbBtn.setOnClickListener(this);

    }

    /** Handle Click events of button  */
    @Override
    public void onClick (View view) {
        // Handle Cancel click
        if (view.getId() == btnClose.getId()) {
            // The fragment held for the ONDEMAND tab must be an OnDemandFragment, or this cast
            // fails.
            Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.ONDEMAND);
            ((OnDemandFragment) f).closeDetails();
        }
        // Handle click on related film 1
        else if (view.getId() == imgRelatedFilm1.getId()) {
            try {
                // The related film opens with the placeholder of the film currently shown, not one
                // derived from its own genre.
                setFilmDetails(Integer.valueOf(imgRelatedFilm1key), selectedAsset.getGenrePlaceHolder());
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Handle click on related film 2
        else if (view.getId() == imgRelatedFilm2.getId()) {
            try {
                setFilmDetails(Integer.valueOf(imgRelatedFilm2key), selectedAsset.getGenrePlaceHolder());
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Handle click on related film 3
        else if (view.getId() == imgRelatedFilm3.getId()) {
            try {
                setFilmDetails(Integer.valueOf(imgRelatedFilm3key), selectedAsset.getGenrePlaceHolder());
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Handle click event of bestellen button
        else if (view.getId() == bestellenButton.getId()) {
            AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_HOETEBESTELLEN, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_HOETEBESTELLEN,
                    null);
            Intent i = new Intent(mContext, HoeTeBestellenActivity.class);
            // The order screen reads this extra under the key "itvPath".
            i.putExtra("itvPath", itvPath);
            mContext.startActivity(i);
        }
        // Handle play trailer event from trailer button
        else if (view.getId() == trailerButton.getId()) {
            HashMap<String, String> para = new HashMap<String, String>();
            // Title and id are normalized before being sent as analytics parameters.
            para.put("zg_ondemand_asset", AppUtils.normalizeForSiteState(selectedAsset.getTitle()));
            para.put("zg_asset_id", AppUtils.normalizeForSiteState(selectedAsset.getId() + ""));
            AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_TRAILER, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_TRAILER);
            PlayStreamHelper.playTrailer(mContext, selectedAsset.getTrailerURL());
        }
        // Handle share button click to share the film details.
        else if (view.getId() == shareButton.getId()) {
            // Sharing records two analytics events: the share event and the same order event that
            // the bestellen button sends.
            AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_DELEN_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_DELEN_INDEX, null);
            AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_HOETEBESTELLEN, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_HOETEBESTELLEN,
                    null);
            ApplicationSharingHelper appShar = new ApplicationSharingHelper(mContext, selectedAsset, ApplicationSharingHelper.ShareType.ON_DEMAND);
            appShar.completeSharing();
        }
        // Handle click on IMDb button to launch IMDb activity.
        else if (view.getId() == imdbBtn.getId()) {
            AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_IMDB, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_IMDB, null);
            AppUtils.startIMDbActivity(mContext, selectedAsset.getTitle());
        }
    }

    /**
     * Load the film details for the selected asset.
     * 
     * @param assetId Id of selected asset.
     * @param genrePlaceHolder Place holder image of selected tile image.
     * @throws SQLException Exception to be thrown.
     */
    public void setFilmDetails (int assetId, int genrePlaceHolder) throws SQLException {
        ((ScrollView) findViewById(R.id.film_scrollview)).scrollTo(0, 0);// Scroll to the top of the activity whenever it is shown
        // A zero or negative placeholder means the caller had none, so one is derived from the
        // asset's first genre.
        if (genrePlaceHolder <= 0) {// If no genre placeholder was given.
            genrePlaceHolder = GenreFactory.getPlaceHolderImage(null, PrirotorDataManagerFactory.getInstance().getFirstGenreForAsset(assetId + ""));
        }
        // When no movie asset is found, the screen keeps the content of the previous film, and
        // selectedAsset keeps the previous film for later clicks.
        ITVAsset asset = PrirotorDataManagerFactory.getInstance().getAssetWithDetail(assetId, ITVAssetTypeEnum.MOVIE.getName()); // Get an asset
        if (asset != null) {// If asset is not null
            selectedAsset = asset;
            selectedAsset.setGenrePlaceHolder(genrePlaceHolder);
            showHideDestributerLogo(selectedAsset.getStudioId()); // Show or Hide distributor logo
            txtProgramName.setText(selectedAsset.getTitle()); // Set asset's title
            imageLoader.displayImage(selectedAsset.getPosterURL(), imgProgram, genrePlaceHolder); // Load image from asset and its genre placeholder
            // Only the first genre entry is shown. With no genres, the text from the previously
            // shown film remains.
            if (selectedAsset.getGenreIds() != null && selectedAsset.getGenreIds().size() > 0) {
                txtGenre.setText(selectedAsset.getGenreIds().get(0)); // Set asset's genre
            }
            // Build intro text from asset's year and directors
            String intoText = "";
            // A missing year and a year of 0 are both skipped. For example, year 2010 with no
            // directors gives "2010", and with directors gives "2010, " followed by the directors.
            if (selectedAsset.getYear() != null && selectedAsset.getYear() != 0) {
                intoText = selectedAsset.getYear() + "";
            }

            if (!TextUtils.isEmpty(selectedAsset.getDirectors())) {
                if (!TextUtils.isEmpty(intoText)) {
                    intoText = intoText + ", ";
                }
                intoText = intoText + selectedAsset.getDirectors();
            }

            txtIntro1.setText(intoText);// Set the intro text
            txtActores.setText(selectedAsset.getActors());// Set the actors name of a film
            txtDirectors.setText(selectedAsset.getDirectors());
            txtDistributor.setText(selectedAsset.getStudioName()); // Set the Studio name
            setPackageImages(); // Load package images on screen
            txtDescription.setText(selectedAsset.getDescription()); // Set the description of a film

            // This runs after setPackageImages and overrides the price row visibility it set. Keep
            // this order in mind when moving either step.
            if (selectedAsset.getPrice() != 0) {
                // Show price field
                prijsRow.setVisibility(VISIBLE);
                // The text is the prefix, a space, then the currency sign directly followed by the
                // formatted price.
                txtPrice.setText(vanafText + " " + euroSign + StringUtils.formatPrice(selectedAsset.getPrice()));
            }
            else {
                prijsRow.setVisibility(GONE);
            }

            List<String> urlParentalGuidances = PrirotorDataManagerFactory.getInstance().getOnDemandParentalGuidanceUrl(assetId);

            // The view is reused for every film, so old icons are removed before the new ones are
            // added. The same applies to the package layout in setPackageImages.
            layoutParentalGuide.removeAllViews();
            if (null != urlParentalGuidances) {
                for (String urlParentalGuidance : urlParentalGuidances) {
                    parentalGuidanceImage = new ImageView(mContext);
                    // Padding of 5 dip is scaled by the screen density here, unlike the package
                    // icons, whose padding and size are plain pixels.
                    parentalGuidanceImage.setPadding(0, 0, AppUtils.getScalePixelsFromDip(SCALE, 5), 0);// Pixel to Dp should be converted and then set
                    parentalGuidanceImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    imageLoader.displayImage(urlParentalGuidance, parentalGuidanceImage, R.drawable.parental_transparent_placeholder);
                    layoutParentalGuide.addView(parentalGuidanceImage);
                }
            }
            showHideTrailerButton(); // Set the trailer button visibility
            setRelatedAsset(assetId, genrePlaceHolder);// Set the related films for current asset
        }
    }

    /**
     * Display the related films of the current asset.
     * 
     * @param assetId Id of current selected asset.
     * @param genrePlaceHolder Place holder image of selected tile image.
     */
    private void setRelatedAsset (int assetId, int genrePlaceHolder) {

        // At most the first three related assets are shown. size counts down so each later slot
        // only fills when enough entries remain.
        List<ITVAsset> releatedAssets = PrirotorDataManagerFactory.getInstance().getRelatedAssets(assetId, genrePlaceHolder);
        int size = releatedAssets.size();
        // Load and display related films
        if (size > 0) {
            txtReleated.setVisibility(View.VISIBLE);
            imgRelatedFilm1.setVisibility(View.VISIBLE);
            imgRelatedFilm1key = releatedAssets.get(0).getId();
            imageLoader.displayImage(releatedAssets.get(0).getPosterURL(), imgRelatedFilm1, genrePlaceHolder); // Load image from related asset and its genre placeholder
            size--;
        }
        else {
            // With no related films the heading is removed entirely, while the image slots stay
            // INVISIBLE so they keep their layout space. Invisible views get no clicks, so keys
            // left from an earlier asset are not used.
            imgRelatedFilm1.setVisibility(View.INVISIBLE);
            txtReleated.setVisibility(View.GONE);
        }
        if (size > 0) {
            imgRelatedFilm2.setVisibility(View.VISIBLE);
            imgRelatedFilm2key = releatedAssets.get(1).getId();
            imageLoader.displayImage(releatedAssets.get(1).getPosterURL(), imgRelatedFilm2, genrePlaceHolder);
            size--;
        }
        else {
            imgRelatedFilm2.setVisibility(View.INVISIBLE);
        }
        if (size > 0) {
            imgRelatedFilm3.setVisibility(View.VISIBLE);
            imgRelatedFilm3key = releatedAssets.get(2).getId();
            imageLoader.displayImage(releatedAssets.get(2).getPosterURL(), imgRelatedFilm3, genrePlaceHolder);
            size--;
        }
        else {
            imgRelatedFilm3.setVisibility(View.INVISIBLE);
        }
    }

    /** Show or hide trailer button */
    private void showHideTrailerButton () {
        // The trailer button stays visible in both cases; without a trailer URL it is only dimmed
        // and disabled.
        if (StringUtils.hasText(selectedAsset.getTrailerURL())) {
            setTrailerVisibility(true);
        }
        else {
            setTrailerVisibility(false);
        }
    }

    /** Set the Package image */
    private void setPackageImages () {
        layoutPackageImage.removeAllViews();
        itvPath = "";
        List<String> finalPackageList = new ArrayList<String>();
        PackageNameEnum packEnum = null;

        // All format icons are hidden first so that only formats of the current asset's products
        // show. Several may end up visible when products differ in format.
        findViewById(R.id.image_sd).setVisibility(View.GONE);
        findViewById(R.id.image_hd).setVisibility(View.GONE);
        findViewById(R.id.image_3d).setVisibility(View.GONE);

        // Each product overwrites the availability date, the label and itvPath, so when there are
        // several products the last one in the list decides what is shown and what the order
        // screen receives.
        for (ITVProduct prod : selectedAsset.getProducts()) {
            txtIntro2.setText("Beschikbaar tot " + DATE_FORMATE.format(prod.getEndDateObj()));
            txtPremiere.setText(DATE_FORMATE.format(prod.getEndDateObj()));
            txtPremiereLabel.setText("Beschikbaar tot");
            if (prod.getFormat() != null) {
                if (prod.getFormat().equalsIgnoreCase("SD")) {
                    findViewById(R.id.image_sd).setVisibility(View.VISIBLE);
                }
                else if (prod.getFormat().equalsIgnoreCase("HD")) {
                    findViewById(R.id.image_hd).setVisibility(View.VISIBLE);
                }
                else if (prod.getFormat().equalsIgnoreCase("3D")) {
                    findViewById(R.id.image_3d).setVisibility(View.VISIBLE);
                }
            }

            itvPath = prod.getItvPath();
            // Package names are fetched per product only until TV_STANDAARD is found; after that
            // packEnum is set and no further lookups are made for the remaining products.
            if (packEnum == null) {
                // Fetch package names of the product
                List<String> packName = PrirotorDataManagerFactory.getInstance().getPackageNames(prod.getId());
                for (String pack : packName) {
                    // TV_STANDAARD wins outright. Other names are only collected, without
                    // duplicates, so TV_PLUS or TV_EXTRA can be chosen once the loop has finished.
                    if (PackageNameEnum.TV_STANDAARD.getType().equals(pack)) {
                        packEnum = PackageNameEnum.TV_STANDAARD;
                        break;
                    }
                    else {
                        if (!finalPackageList.contains(pack)) {
                            finalPackageList.add(pack);
                        }
                    }
                }
            }

        }
        // This is the default heading. The premiere branch below may replace it, and
        // setRelatedAsset decides whether it is visible at all.
        txtReleated.setText(R.string.lbl_anderen_keken_ook);

        // This runs after the product loop on purpose: a premiere date in the future replaces the
        // availability date and label the loop set, and switches the related heading.
        if ((selectedAsset.getPremiereDate() != null) && (selectedAsset.getPremiereDate().after(new Date()))) {
            txtReleated.setText(R.string.lbl_related_films);
            txtPremiere.setText(DATE_FORMATE.format(selectedAsset.getPremiereDate()));
            txtPremiereLabel.setText(getResources().getString(R.string.lbl_premiere));
            txtIntro2.setText(getResources().getString(R.string.lbl_premiere) + " " + DATE_FORMATE.format(selectedAsset.getPremiereDate()));
        }

        // If Package is empty (none of package related to TV_STANDARD)
        if (null == packEnum) {
            // When TV_STANDAARD was never seen, TV_PLUS is preferred over TV_EXTRA. Any other
            // package name leaves packEnum null and hides the included row.
            if (finalPackageList.contains(PackageNameEnum.TV_PLUS.getType())) {
                packEnum = PackageNameEnum.TV_PLUS;
            }
            else if (finalPackageList.contains(PackageNameEnum.TV_EXTRA.getType())) {
                packEnum = PackageNameEnum.TV_EXTRA;
            }
        }

        if (packEnum != null) {
            // This hides the price row, but setFilmDetails calls this method before its own price
            // check, so the price row ends up visible whenever the price is non-zero.
            prijsRow.setVisibility(View.GONE);
            inbegrepenTableRow.setVisibility(View.VISIBLE);
            layoutPackageImage.setVisibility(View.VISIBLE);

            switch (packEnum) {
                case TV_PLUS:
                    // show PTV EVT image
                    packageImage = getPackageImageView(R.drawable.ic_ptv_icon);
                    packageImage.setPadding(0, 0, 5, 0);
                    layoutPackageImage.addView(packageImage);
                    packageImage = getPackageImageView(R.drawable.ic_etv_icon);
                    packageImage.setPadding(0, 0, 5, 0);
                    layoutPackageImage.addView(packageImage);
                    break;
                case TV_EXTRA:
                    // show EVT image
                    packageImage = getPackageImageView(R.drawable.ic_etv_icon);
                    packageImage.setPadding(0, 0, 5, 0);
                    layoutPackageImage.addView(packageImage);
                    break;
                case TV_STANDAARD:
                    // show STV, PTV, EVT image
                    packageImage = getPackageImageView(R.drawable.ic_stv_icon);
                    packageImage.setPadding(0, 0, 5, 0);
                    layoutPackageImage.addView(packageImage);
                    packageImage = getPackageImageView(R.drawable.ic_ptv_icon);
                    packageImage.setPadding(0, 0, 5, 0);
                    layoutPackageImage.addView(packageImage);
                    packageImage = getPackageImageView(R.drawable.ic_etv_icon);
                    packageImage.setPadding(0, 0, 5, 0);
                    layoutPackageImage.addView(packageImage);
                    break;
            }
        }

        else {
            inbegrepenTableRow.setVisibility(View.GONE);
            layoutPackageImage.setVisibility(View.GONE);
        }
    }

    /**
     * Get the ImageView of the package image related to the passed id
     * 
     * @param id ID of package image.
     * @return return the image view for passed ID.
     */
    private ImageView getPackageImageView (int id) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(id);
        // LayoutParams takes pixels, so the icon is 28 by 20 pixels whatever the screen density.
        imageView.setLayoutParams(new LayoutParams(28, 20));
        return imageView;
    }

    /**
     * Display distributor image for selected asset.
     * 
     * @param studioId Studio ID of selected asset.
     */
    private void showHideDestributerLogo (Integer studioId) {
        // A studio with no active genre hides the logo instead of leaving the previous one on
        // screen.
        Genre genre = PrirotorDataManagerFactory.getInstance().getActiveITVStudioGenreById(studioId);
        if (null != genre) {
            imgDistributer.setVisibility(View.VISIBLE);
            imageLoader.displayImage(genre.getIconURL(), imgDistributer, R.drawable.parental_transparent_placeholder);
        }
        else {
            imgDistributer.setVisibility(View.GONE);
        }
    }

    /**
     * Show or hide the trailer button.
     * 
     * @param isEnable Enable or disable the trailer button.
     */
    private void setTrailerVisibility (boolean isEnable) {
        if (isEnable) {
            trailerButton.setTextColor(Color.WHITE);
            trailerButton.getBackground().setAlpha(255);
        }
        else {
            // An alpha of 100 out of 255 makes the disabled button look faded. The button is still
            // disabled below, so it also ignores clicks.
            trailerButton.getBackground().setAlpha(100);
            trailerButton.setTextColor(Color.parseColor("#b8b8b8"));
        }
        trailerButton.setEnabled(isEnable);
    }

}
