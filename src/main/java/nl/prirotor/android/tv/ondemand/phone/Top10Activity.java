/*
 * Shows a top-10 list of films or series: a carousel header above a list of promo on-demand items,
 * chosen by the intent's "type" extra. onCreate builds the header and picks the branch, which sets
 * the type field, the carousel content, the data set and the analytics event. The list adapter is
 * then built on the fetched items. onItemClick later reuses that stored type to open the tapped
 * item's details. The screen-name analytics follow the lifecycle: sent on create and restart,
 * disposed on stop.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import nl.prirotor.android.custom.carousel.Carousel;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.ondemand.OnDemandListAdapter;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class Top10Activity extends OnDemandItemActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Keyed by int position with a SparseArray, which avoids boxing the keys that a HashMap would
	 * need.
	 */
	private SparseArray<ITVAsset> promoAssets = new SparseArray<ITVAsset>();

	private List<OnDemandItem> onDemandItems;
	private Carousel carousel;
	private ITVAssetTypeEnum type;

	/**
	 * Pairs with onRestart: each stop disposes the screen-name tracking and each restart sends it
	 * again, so returning to this screen counts as a new view.
	 */
	public void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(Top10Activity.class.getSimpleName());
	}

	/**
	 * getIntent().getExtras() must be non-null here, or the type check throws before the list is
	 * built.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.sendScreenNameAnalytics(Top10Activity.class.getSimpleName());
		RelativeLayout listHeaderView = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.ondemand_gallary_layout, null);
		carousel = (Carousel) listHeaderView.findViewById(R.id.carousel);
		LinearLayout countLayout = (LinearLayout) listHeaderView
				.findViewById(R.id.image_count);
		getListView().setBackgroundResource(R.drawable.background);
		// A fully transparent cache hint stops the list from painting a solid colour over the
		// background drawable while scrolling.
		getListView().setCacheColorHint(Color.parseColor("#00000000"));
		getListView().setDivider(
				getResources().getDrawable(
						R.drawable.all_gradient_seperator_white));
		getListView().setDividerHeight(3);

		// The comparison is made on the constant's name, so a missing or unknown "type" extra
		// falls through to the series branch rather than failing.
		if (ITVAssetTypeEnum.MOVIE.getName().equals(
				getIntent().getExtras().getString("type"))) {
			AppUtils.publishStaticsInfo(
					ComScoreEvent.ONDEMAND_FILMS_TOP10,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_FILMS_TOP10, null);
			type = ITVAssetTypeEnum.MOVIE;
			initCarousel(CarouselAdapterType.ON_DEMAND_FILM, carousel, type,
					countLayout);
			Genre genre = GenreFactory.FILM_PROMO_GENRE_TOP10_FILM;
			onDemandItems = PrirotorDataManagerFactory.getInstance()
					.getOnDemandItemsForPromoCategory(
							genre.getPromoGenreNameKey(), ITVAssetTypeEnum.MOVIE);

		} else {
			AppUtils.publishStaticsInfo(
					ComScoreEvent.ONDEMAND_SERIES_TOP10,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_SERIES_TOP10, null);
			type = ITVAssetTypeEnum.SERIE;
			initCarousel(CarouselAdapterType.ON_DEMAND_SERIE, carousel, type,
					countLayout);
			Genre genre = GenreFactory.SERIE_PROMO_GENRE_TOP10_SERIES;
			onDemandItems = PrirotorDataManagerFactory.getInstance()
					.getOnDemandItemsForPromoCategory(
							genre.getPromoGenreNameKey(),
							ITVAssetTypeEnum.SERIE);

		}
		// The header goes in before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		getListView().addHeaderView(listHeaderView);

		getListView().setAdapter(
				new OnDemandListAdapter(this, R.layout.ondemand_filmlist_item,
						onDemandItems));
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition is used instead of indexing onDemandItems because the header shifts
		// every row by one. For example, position 1 resolves to onDemandItems.get(0).
		OnDemandItem item = (OnDemandItem) getListView().getItemAtPosition(
				position);
		showDetails(item, type);

	}

}
