/*
 * Shows a list of promoted on-demand items, either film premieres or new series, under a carousel
 * header. The "type" extra picks the branch: a value equal to the movie type name gives films, and
 * any other value gives series. Each branch records its analytics event, sets the type field, sets
 * up the carousel for that type and fetches the promo category items that fill the list. A list
 * tap hands the tapped item and the type to showDetails.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import nl.prirotor.android.custom.carousel.Carousel;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.ondemand.OnDemandListAdapter;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/** Activity to hold all premiere and nieuw items **/
public class PremiereAndNieuwActivity extends OnDemandItemActivity implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreate and passed to showDetails on each tap; it stays null if onCreate fails
     * before the branch.
     */
    private ITVAssetTypeEnum type;

    @Override
    public void onRestart() {
        // Screen-name reporting restarts here and ends in onStop; onCreate covers the first start.
        super.onRestart();
        AppUtils.sendScreenNameAnalytics(PremiereAndNieuwActivity.class.getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.disposeScreenNameAnalytics();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.sendScreenNameAnalytics(PremiereAndNieuwActivity.class.getSimpleName());

        RelativeLayout listHeaderView = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.ondemand_gallary_layout, null);
        Carousel carousel = (Carousel) listHeaderView.findViewById(R.id.carousel);
        LinearLayout countLayout = (LinearLayout) listHeaderView.findViewById(R.id.image_count);

        getListView().setBackgroundResource(R.drawable.background);
        getListView().setCacheColorHint(Color.BLACK);
        getListView().setDivider(getResources().getDrawable(R.drawable.all_gradient_seperator_white));
        getListView().setDividerHeight(3);

        // Any exception here is logged, including a null extras Bundle, and the steps after the
        // failing one are skipped. The list can then be left without header, click listener or
        // adapter.
        try {
            List<OnDemandItem> onDemandItems;
            if (ITVAssetTypeEnum.MOVIE.getName().equals(getIntent().getExtras().getString("type"))) {
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_PREMIERE, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_PREMIERE, null);
                type = ITVAssetTypeEnum.MOVIE;
                initCarousel(CarouselAdapterType.ON_DEMAND_FILM, carousel, type, countLayout);
                onDemandItems = PrirotorDataManagerFactory.getInstance().getOnDemandItemsForPromoCategory(GenreFactory.FILM_PROMO_GENRE_PREMIERE.getPromoGenreNameKey(), ITVAssetTypeEnum.MOVIE);
            } else {
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_NIEUW, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_NIEUW, null);
                type = ITVAssetTypeEnum.SERIE;
                initCarousel(CarouselAdapterType.ON_DEMAND_SERIE, carousel, type, countLayout);
                onDemandItems = PrirotorDataManagerFactory.getInstance().getOnDemandItemsForPromoCategory(GenreFactory.SERIE_PROMO_GENRE_NIEUW.getPromoGenreNameKey(), ITVAssetTypeEnum.SERIE);
            }

            // The header is added before setAdapter, the order that older ListView versions
            // require.
            getListView().addHeaderView(listHeaderView);
            getListView().setOnItemClickListener(this);
            OnDemandListAdapter onDemandListAdapter = new OnDemandListAdapter(this, R.layout.ondemand_filmlist_item, onDemandItems);
            getListView().setAdapter(onDemandListAdapter);

        } catch (Exception e) {
            Log.e(PremiereAndNieuwActivity.class.getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts the header, so positions map straight to list items; position 0
        // is the carousel header, whose item is null.
        showDetails((OnDemandItem) getListView().getItemAtPosition(position), type);
    }
}
