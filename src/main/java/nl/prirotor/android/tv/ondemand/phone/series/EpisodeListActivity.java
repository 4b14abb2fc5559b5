/*
 * Shows one series as a scrolling list: a header with its poster, title, year/studio, director,
 * cast and parental guidance icons, followed by one row per episode. onCreate reads the asset id
 * and placeholder extras, then setSerieDetails loads the series, builds the adapter over its
 * products and fetches the guidance icon URLs, and populateDetails fills the header from that
 * state before the list is wired up. Tapping an episode opens SerieDetailsActivity with the series
 * and that product, and the home button sends an analytics event and closes the screen.
 */
package nl.prirotor.android.tv.ondemand.phone.series;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.utils.ActionBarListActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.ImageLoader;

public class EpisodeListActivity extends ActionBarListActivity implements AdapterView.OnItemClickListener {
	/**
	 * Display density, read once when the class loads, used to convert the 5 dip gap after each
	 * parental guidance icon into pixels.
	 */
	private static final float SCALE = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;

	private ImageLoader imageLoader;
	/**
	 * Inflated once in onCreate; the poster, title, intro, director, cast and guidance icons all
	 * sit inside it and scroll with the list.
	 */
	private LinearLayout listHeaderView;

	private TextView title;
	private TextView txtIntro;
	private EpisodeListAdapter adapter;
	private ITVAsset selectedAsset;
	private List<ITVProduct> seriesEpisodes;
	private int genrePlaceHolderID;
	private List<String> urlParentalGuidances;
	
	@Override
    protected void onStart() {
        super.onStart();
        //Send Analytics
        AppUtils.sendScreenNameAnalytics(EpisodeListActivity.class.getSimpleName());
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		
		//Dispose analytics
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Series");
		imageLoader = PrirotorEPGApp.getImageLoader();

		listHeaderView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.series_episode_list_layout, null);
		txtIntro        = (TextView) listHeaderView.findViewById(R.id.series_intro_txt);
		title           = (TextView) listHeaderView.findViewById(R.id.series_title);
		getListView().setBackgroundResource(R.drawable.background);
		getListView().setCacheColorHint(Color.BLACK);

		final Intent intent = getIntent();
		// Both extras default to -1 when absent; the placeholder id is reused for the header
		// poster, every episode row and the details screen opened from a row.
		genrePlaceHolderID =  intent.getIntExtra("GENERE_PLACE_HOLDER_RES_ID", -1);
		final int  assetId =  intent.getIntExtra("ASSET_ID", -1);
		setSerieDetails(assetId);

	}

	private void setSerieDetails(final int assetId) {
		// The products of the returned series become the episode rows.
		selectedAsset = PrirotorDataManagerFactory.getInstance().getAssetWithDetail(assetId, ITVAssetTypeEnum.SERIE.getName());
		selectedAsset.setGenrePlaceHolder(genrePlaceHolderID);
		title.setText(selectedAsset.getTitle());
		// The episodes are copied into a new list, so the adapter holds its own list rather than
		// the asset's.
		seriesEpisodes = new ArrayList<ITVProduct>(selectedAsset.getProducts());
		adapter = new EpisodeListAdapter(this, R.layout.episode_list_item_layout, seriesEpisodes, selectedAsset, genrePlaceHolderID);
		// This must be fetched before populateDetails, which reads this field to build the icon
		// row.
		urlParentalGuidances = PrirotorDataManagerFactory.getInstance().getOnDemandParentalGuidanceUrl(assetId);
		populateDetails();
		// The header is added as not selectable, so taps on it never reach onItemClick, and before
		// setAdapter, which ListView required before API 19.
		getListView().addHeaderView(listHeaderView, null, false);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(this);
	}

	private void populateDetails() {

		imageLoader.displayImage(selectedAsset.getPosterURL(),
				(ImageView) listHeaderView.findViewById(R.id.series_poster),
				genrePlaceHolderID);

		final TextView txtDirector = (TextView) listHeaderView.findViewById(R.id.series_director);
		final TextView txtActores = (TextView) listHeaderView.findViewById(R.id.series_actor);
		// Cast is first set raw, then replaced with the "Cast: " prefixed form when non-empty; the
		// director line is only set when non-empty, otherwise the layout's own text stays.
		txtActores.setText(selectedAsset.getActors());
		if (!TextUtils.isEmpty(selectedAsset.getDirectors())) {
			txtDirector.setText("Regisseur: " + selectedAsset.getDirectors());
		}
		if (! TextUtils.isEmpty(selectedAsset.getActors())) {
			txtActores.setText("Cast: " + selectedAsset.getActors());
		}
		// Year and studio are joined with ", ": year "2010" with studio "ABC" gives "2010, ABC"; a
		// null or "0" year leaves just "ABC"; with neither the intro is empty.
		String introText = "";
		if(selectedAsset.getYear()!=null &&!"0".equals(selectedAsset.getYear()))
			introText = introText + selectedAsset.getYear() ;
		if(!TextUtils.isEmpty(selectedAsset.getStudioName()))
		{
			if(!TextUtils.isEmpty(introText))
				introText = introText + ", ";
			introText = introText + selectedAsset.getStudioName(); 
		}
		txtIntro.setText(introText);
		
		final LinearLayout layoutParentalGuide = (LinearLayout)listHeaderView.findViewById(R.id.series_parentalguide);
		// Clears earlier icons so a repeated call does not stack duplicates.
		layoutParentalGuide.removeAllViews();
		if (urlParentalGuidances != null) {
			for (final String urlParentalGuidance : urlParentalGuidances) {
				final ImageView parentalGuidanceImage = new ImageView(this);
				parentalGuidanceImage.setTag(urlParentalGuidance);
				imageLoader.displayImage(urlParentalGuidance,
											parentalGuidanceImage,
											R.drawable.parental_transparent_placeholder);
				parentalGuidanceImage.setPadding(0, 0, AppUtils.getScalePixelsFromDip(SCALE, 5), 0);
				parentalGuidanceImage.setLayoutParams(new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.WRAP_CONTENT,
															LinearLayout.LayoutParams.WRAP_CONTENT));
				layoutParentalGuide.addView(parentalGuidanceImage);

			}
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, int position,
			final long id) {
		// Skip the list header
		position = position - 1;
		final ITVProduct prod = adapter.getItem(position);
		final Intent intent = new Intent(this, SerieDetailsActivity.class);
		final Bundle b = new Bundle();
		// The series and the chosen episode travel as serializable extras; the placeholder id goes
		// as an int extra under the same key this activity reads in onCreate.
		b.putSerializable("asset", selectedAsset);
		b.putSerializable("product", prod);
		intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", genrePlaceHolderID);
		intent.putExtras(b);
		startActivity(intent);

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handelled = false;
		switch (item.getItemId()) {

		// Up/home sends the analytics event and finishes this screen; any other item falls through
		// to the superclass, whose result is returned.
		case android.R.id.home:
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, 
										AnalyticsEventCategory.UI_CATEGORY, 
										AnalyticsEventAction.ZIGGOLOGO, 
										null);
			finish();
			handelled = true;
			break;
		default:
			handelled = super.onOptionsItemSelected(item);
		}
		return handelled;
	}
}
