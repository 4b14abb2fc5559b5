/*
 * Lists either upcoming films or last-chance series: a carousel header above promo on-demand
 * items, with the choice made by the intent's "type" extra. onCreate builds the header and then
 * takes one branch. That branch fixes the type field, the carousel adapter type, the promo genre
 * key and the analytics event, and the items it fetches feed the list adapter. onItemClick uses
 * the stored type to open details for the tapped row. Screen-name analytics are sent on create and
 * restart and disposed on stop.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import nl.prirotor.android.tv.ondemand.OnDemandListAdapter;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class VerwachtAndLaasteActivity extends OnDemandItemActivity implements
		AdapterView.OnItemClickListener {

	private Carousel carousel;
	private ITVAssetTypeEnum type;

	/**
	 * Each stop drops the screen-name tracking, and onRestart sends it again so a return visit is
	 * recorded.
	 */
	public void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(VerwachtAndLaasteActivity.class.getSimpleName());
	}

	/**
	 * getIntent().getExtras() must not be null; the "type" extra decides the whole screen's
	 * content.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.sendScreenNameAnalytics(VerwachtAndLaasteActivity.class
				.getSimpleName());
		RelativeLayout listHeaderView = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.ondemand_gallary_layout, null);
		carousel = (Carousel) listHeaderView.findViewById(R.id.carousel);
		LinearLayout countLayout = (LinearLayout) listHeaderView
				.findViewById(R.id.image_count);
		ListView lv = getListView();

		lv.setBackgroundResource(R.drawable.background);
		// A transparent cache hint keeps the background drawable visible behind rows during
		// scrolling.
		lv.setCacheColorHint(Color.parseColor("#00000000"));
		getListView().setDivider(
				getResources().getDrawable(
						R.drawable.all_gradient_seperator_white));
		getListView().setDividerHeight(3);
		List<OnDemandItem> onDemandItems;
		// Only an exact match on the MOVIE constant's name selects films. Any other value, or a
		// missing extra, gives the series variant.
		if (ITVAssetTypeEnum.MOVIE.getName().equals(
				getIntent().getExtras().getString("type"))) {
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_VERWACHT,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_FILMS_VERWACHT, null);
			type = ITVAssetTypeEnum.MOVIE;
			initCarousel(CarouselAdapterType.ON_DEMAND_FILM, carousel, type,
					countLayout);
			// Films use the upcoming promo genre, while series use the last-chance one, so the two
			// branches show different kinds of list, not the same list for two asset types.
			onDemandItems = PrirotorDataManagerFactory
					.getInstance()
					.getOnDemandItemsForPromoCategory(GenreFactory.FILM_PROMO_GENRE_VERWARCHT.getPromoGenreNameKey(), ITVAssetTypeEnum.MOVIE);
		} else {
			AppUtils.publishStaticsInfo(
					ComScoreEvent.ONDEMAND_SERIES_LAATSTEKANS,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_SERIES_LAATSTEKANS, null);
			type = ITVAssetTypeEnum.SERIE;
			initCarousel(CarouselAdapterType.ON_DEMAND_SERIE, carousel, type,
					countLayout);
			onDemandItems = PrirotorDataManagerFactory
					.getInstance()
					.getOnDemandItemsForPromoCategory(GenreFactory.SERIE_PROMO_GENRE_LAATSTEKANS.getPromoGenreNameKey(), ITVAssetTypeEnum.SERIE);

		}
		// The header must be attached before setAdapter, since older ListView versions forbid
		// adding headers afterwards. It also shifts the row positions by one.
		lv.addHeaderView(listHeaderView);

		OnDemandListAdapter onDemandListAdapter = new OnDemandListAdapter(
				this, R.layout.ondemand_filmlist_item, onDemandItems);
		lv.setAdapter(onDemandListAdapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Because of the header, positions are offset by one. getItemAtPosition(1) returns
		// onDemandItems.get(0), which direct indexing into the list would get wrong.
		OnDemandItem item = (OnDemandItem) getListView().getItemAtPosition(
				position);
		showDetails(item, type);

	}

}
