package nl.prirotor.android.tv.discover.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.mobvolley.MobHttpVolley;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.common.Constants;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.howtoorder.HowToOrderActivity;
import nl.prirotor.android.tv.json.model.DetailsModel;
import nl.prirotor.android.tv.json.model.StartRatingComponent;
import nl.prirotor.android.tv.json.model.WatchlistButtonComponent;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

/**
 * Details page of one asset, loaded from the URL in the arguments (Constants.URL): title, poster,
 * price, description, the episode or sequel selector (or the asset's own progress), the star
 * rating, the watchlist button and the how-to-order button. An episode chosen in EpisodeSelectorActivity comes back through
 * onActivityResult and its details page replaces this one.
 */
public class DiscoverDetailFragment extends BaseFragment implements Response.Listener<DetailsModel>,
        Response.ErrorListener, View.OnClickListener {

    private String url;
    private DetailsModel details;
    private TextView title;
    private NetworkImageView poster;
    private TextView price;
    private TextView description;
    private EpisodeView episodeView;
    private Button watchlistButton;
    private Button howToOrderButton;
    private RatingBar rating;
    private TextView ratingLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.discover_detail_fragment, container, false);
        title = (TextView) v.findViewById(R.id.detail_title);
        poster = (NetworkImageView) v.findViewById(R.id.detail_poster);
        price = (TextView) v.findViewById(R.id.detail_price);
        description = (TextView) v.findViewById(R.id.detail_description);
        episodeView = (EpisodeView) v.findViewById(R.id.detail_episode_view);
        watchlistButton = (Button) v.findViewById(R.id.detail_watchlist_button);
        watchlistButton.setOnClickListener(this);
        howToOrderButton = (Button) v.findViewById(R.id.detail_how_to_order_button);
        howToOrderButton.setOnClickListener(this);
        ratingLabel = (TextView) v.findViewById(R.id.detail_rating_label);
        rating = (RatingBar) v.findViewById(R.id.detail_rating);
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
                if (fromUser && details != null) {
                    rate((int) value);
                }
            }
        });

        // The host passes its intent extras as arguments, so the URL is read from there.
        url = getArguments().getString(Constants.URL);
        loadDetails();
        return v;
    }

    /**
     * The loader is shown before the request; both callbacks hide it.
     */
    private void loadDetails() {
        showProgressLoader();
        HttpRequests.getDetailsComponent(getActivity(), url, this, this, null);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideProgressLoader();
        AppUtils.showErrorDialog(getActivity(), error, url);
    }

    @Override
    public void onResponse(DetailsModel response) {
        hideProgressLoader();
        // Nothing is shown once the fragment has left its activity.
        if (response == null || getActivity() == null) {
            return;
        }
        details = response;
        AppUtils.sendScreenNameAnalytics("/" + response.getComponent() + "/" + response.getLabel());

        title.setText(response.getLabel());
        poster.setDefaultImageResId(R.drawable.placeholder_poster);
        poster.setErrorImageResId(R.drawable.placeholder_poster);
        poster.setImageUrl(response.getPosterURL() + PrirotorEPGApp.getPosterDetailImageParam(),
                MobHttpVolley.getImageLoader(getActivity()));
        price.setText(response.getPriceLabel());
        // The description may carry HTML markup.
        if (response.getDescriptionLabel() != null) {
            description.setText(Html.fromHtml(response.getDescriptionLabel()));
        } else {
            description.setText(null);
        }

        // A series shows its seasons and episodes, a sequel its parts; any other asset only its
        // own progress.
        episodeView.setVisibility(View.VISIBLE);
        if (response.getEpisodSelector() != null) {
            episodeView.fillWithEpisodeSelector(response.getEpisodSelector(), response.getGaMetaData());
        } else if (response.getSequelSelector() != null) {
            episodeView.fillWithSequelSelector(response.getSequelSelector(), response.getGaMetaData());
        } else if (response.getMediaDetail() != null) {
            episodeView.fillWithMediaDetail(response.getMediaDetail());
        } else {
            episodeView.setVisibility(View.GONE);
        }

        StartRatingComponent starRating = response.getStarRating();
        if (starRating != null) {
            rating.setVisibility(View.VISIBLE);
            ratingLabel.setVisibility(View.VISIBLE);
            rating.setRating(starRating.getRating());
            rating.setIsIndicator(starRating.isRatedByUser() || starRating.getDoRatingURL() == null);
            ratingLabel.setText(starRating.isRatedByUser() || starRating.getDoRatingURL() == null
                    ? starRating.getCountLabel() : starRating.getRateLabel());
        } else {
            rating.setVisibility(View.GONE);
            ratingLabel.setVisibility(View.GONE);
        }

        if (response.getWatchlistButton() != null) {
            watchlistButton.setVisibility(View.VISIBLE);
            watchlistButton.setText(response.getWatchlistButton().getLabel());
        } else {
            watchlistButton.setVisibility(View.GONE);
        }

        if (response.getHowToOrderButton() != null) {
            howToOrderButton.setVisibility(View.VISIBLE);
            howToOrderButton.setText(response.getHowToOrderButton().getLabel());
        } else {
            howToOrderButton.setVisibility(View.GONE);
        }
    }

    /**
     * The watchlist button adds the asset to the watch list, or removes it when it is already on
     * it; other screens showing the watch list hear of the change. The how-to-order button opens
     * the ordering explanation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detail_how_to_order_button && details != null) {
            AppUtils.sendEventAnalytics(AnalyticsEventCategory.HOWTOORDER, AnalyticsEventAction.OPEN,
                    details.getGaMetaData(), null);
            Intent intent = new Intent(getActivity(), HowToOrderActivity.class);
            intent.putExtra("order_title", details.getHowToOrderButton().getContentTitleLabel());
            intent.putExtra("gaMetadata", details.getGaMetaData());
            startActivity(intent);
            // On phones it slides in from the bottom, as it slides out on back.
            if (!PrirotorEPGApp.isTablet()) {
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
            }
        } else if (v.getId() == R.id.detail_watchlist_button && details != null) {
            final WatchlistButtonComponent button = details.getWatchlistButton();
            final boolean remove = button.isPartOfWatchlist();
            HttpRequests.toogleWatchList(getActivity(), button.getToggleWatchlistURL(),
                    remove ? Request.Method.DELETE : Request.Method.PUT, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            button.setPartOfWatchlist(!remove);
                            AppUtils.sendEventAnalytics(AnalyticsEventCategory.WATCHLIST,
                                    remove ? AnalyticsEventAction.REMOVE : AnalyticsEventAction.ADD,
                                    details.getGaMetaData(), null);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getString(remove ? R.string.item_removed_watchlist
                                        : R.string.item_added_watchlist), Toast.LENGTH_LONG).show();
                            }
                            PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(
                                    PrirotorTVStateChangeManager.EVENT_WATCHLIST_CHANGE);
                        }
                    }, actionFailed);
        }
    }

    /** A watchlist or rating request that failed: the page stays as it was. */
    private final Response.ErrorListener actionFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.generic_server_error_message), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Sends the user's stars to the rating URL of the page, then loads the page again with the new rating.
     */
    private void rate(int stars) {
        HttpRequests.setRating(getActivity(), details.getStarRating().getDoRatingURL() + stars,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadDetails();
                    }
                }, actionFailed);
    }

    /**
     * An episode chosen in the selector replaces this page by its own details.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            url = data.getStringExtra(Constants.URL);
            loadDetails();
        }
    }

    /**
     * What the page offers depends on the user, so it is loaded again.
     */
    @Override
    public void onLoginStateChanged() {
        loadDetails();
    }

    /**
     * The watchlist button label may have changed.
     */
    @Override
    public void onWatchListChange() {
        loadDetails();
    }
}
