/*
 * Shows one item in a scrolling panel: a season or series title, an episode title, an HTML
 * description, a watched label and a progress bar. Exactly one of the three fill methods is meant
 * to populate it, picked by the data source: an episode selector, a sequel selector or a media
 * detail. The two selector fills also install a listener that logs an analytics event and opens
 * EpisodeSelectorActivity for a result, passing the available choices as extras.
 * dispatchTouchEvent and click() both run that listener, which stays null until a selector fill
 * has run, so taps do nothing before then.
 */
package nl.prirotor.android.tv.discover.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.json.model.EpisodeSelectorComponent;
import nl.prirotor.android.tv.json.model.MediaDetail;
import nl.prirotor.android.tv.json.model.MediaDetailItem;
import nl.prirotor.android.tv.json.model.SeasonModel;
import nl.prirotor.android.tv.json.model.SequelSelectorComponent;
import nl.prirotor.android.utils.AppUtils;

public class EpisodeView extends ScrollView {

	private TextView titleOne, titleTwo, category, description;
	private ProgressBar progressBar;
	private Context context;

	/**
	 * Set by fillWithEpisodeSelector or fillWithSequelSelector, and replaced each time either
	 * runs; fillWithMediaDetail does not touch it.
	 */
	private OnSelectorCliclk listener;
	/**
	 * Position of the last ACTION_DOWN in this view's coordinates, kept so ACTION_UP can tell a
	 * tap from a drag.
	 */
	private float downX, downY;

	private interface OnSelectorCliclk {
		public void onClick();
	}

	public EpisodeView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Layout inflation and child lookup run from this constructor, which is the one used when the
	 * view is declared in an XML layout.
	 */
	public EpisodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();

	}

	private void init() {
		this.setClickable(true);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated layout becomes this view's child and the
		// findViewById calls below can find its views.
		layoutInflater.inflate(R.layout.episode_view, this, true);
		titleOne = (TextView) findViewById(R.id.txtSeriesNameOne);
		titleTwo = (TextView) findViewById(R.id.txtSeriesNametwo);
		category = (TextView) findViewById(R.id.txtCategory);
		description = (TextView) findViewById(R.id.txtdescription);
		progressBar = (ProgressBar) findViewById(R.id.ontdek_progress);
	}

	public void hideTitleTwo() {
		titleTwo.setVisibility(GONE);
	}

	public void showTitleTwo() {
		titleTwo.setVisibility(VISIBLE);
	}

	public void hideCategory() {
		category.setVisibility(GONE);
	}

	public void showCategory() {
		category.setVisibility(VISIBLE);
	}

	public void hideDescription() {
		description.setVisibility(GONE);
	}

	public void showDescription() {
		description.setVisibility(VISIBLE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(GONE);
	}

	public void showProgressBar() {
		progressBar.setVisibility(VISIBLE);
	}

	/**
	 * Runs the same action as a tap without any touch input, and does nothing while no selector
	 * fill has set a listener.
	 */
	public void click() {
		if (listener != null) {
			listener.onClick();
		}
	}

	/**
	 * Fires on an ACTION_UP that stayed within the touch slop of its ACTION_DOWN, before normal
	 * dispatch, including taps on children. The event is still passed on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// The slop is the platform's scaled distance a finger may drift and still count as a
			// tap. For example, with a slop of 16 px, a lift 10 px from the down point fires the
			// listener, while a 20 px move counts as a scroll and does not.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (listener != null && Math.abs(event.getX() - downX) <= slop
					&& Math.abs(event.getY() - downY) <= slop) {
				listener.onClick();
			}
		}
		// The event always goes on to the normal dispatch, so scrolling and child views still
		// react after the listener has run.
		return super.dispatchTouchEvent(event);
	}

	public void fillWithEpisodeSelector(
			final EpisodeSelectorComponent episodeSelector,
			final String gaMetadata) {

		// We need a default selected season/episode
		final SeasonModel seasonModel = episodeSelector.getSelectedSeason();
		// The selected season and episode are used without null checks, so the selector must
		// supply both.
		final MediaDetailItem episode = episodeSelector.getSelectedEpisode();

		// We need to make season title here
		titleOne.setText(seasonModel.getLabel());

		// We need to make Episode title here
		titleTwo.setText(episode.getLabel());

		// The package label is parsed as HTML, so markup in it shows as formatting rather than as
		// literal tags.
		description.setText(Html.fromHtml(episode.getPackageLabel()));

		// The progress bar shows only for an episode that has been started but not finished. The
		// progress value is multiplied by 100 and truncated, so 0.375 becomes 37.
		if (episode.getBookmark() != null
				&& episode.getBookmark().getProgress() != 0.0F
				&& !episode.getBookmark().isWatched()) {
			progressBar.setVisibility(View.VISIBLE);
			float p = episode.getBookmark().getProgress() * 100;
			progressBar.setProgress((int) p);
		} else {
			progressBar.setVisibility(View.GONE);
		}

		// This check runs after the progress block and hides the bar again, so a watched bookmark
		// always shows the watched label and never the bar.
		if (episode.getBookmark() != null && episode.getBookmark().isWatched()) {
			category.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			category.setText(R.string.bekeken_label);
		} else {
			category.setVisibility(View.GONE);
		}

		// The listener captures this selector and gaMetadata, so a tap opens the choices from the
		// most recent fill.
		listener = new OnSelectorCliclk() {

			@Override
			public void onClick() {
				AppUtils.sendEventAnalytics(AnalyticsEventCategory.EPISODESELECTOR, AnalyticsEventAction.OPEN, gaMetadata, null);
				Intent episodeSelectorIntent = new Intent(getContext(),
						EpisodeSelectorActivity.class);
				episodeSelectorIntent.putExtra("episode_title",
						episodeSelector.getLabel());
				// The sequel fill sends false here, with a "sequels" extra in place of "seasons".
				episodeSelectorIntent.putExtra("is_season",
						true);
				episodeSelectorIntent.putExtra("seasons",
						episodeSelector.getSeasons());
				episodeSelectorIntent.putExtra("gaMetadata",
						gaMetadata);
				((Activity) getContext()).startActivityForResult(
						episodeSelectorIntent,
						100);
				// The slide-in animation is applied only on phones; on tablets the activity opens
				// with the default transition.
				if (!PrirotorEPGApp.isTablet() && getContext() instanceof Activity) {
					((Activity) getContext()).overridePendingTransition(
							R.anim.slide_in_bottom,
							0);
				}
			}
		};

	}

	public void fillWithSequelSelector(final SequelSelectorComponent sequelSelector, final String gaMetadata) {
		// We need a default selected season/episode
		final MediaDetailItem episode = sequelSelector.getSelectedEpisode();

		// We need Episode title here
		titleOne.setVisibility(GONE);
		// Sequels have no season, so titleOne is hidden and the episode label goes in titleTwo
		// with its compound drawables cleared.
		titleTwo.setText(episode.getLabel());
		titleTwo.setCompoundDrawables(null, null, null, null);

		description.setText(Html.fromHtml(episode.getPackageLabel()));

		if (episode.getBookmark() != null
				&& episode.getBookmark().getProgress() != 0.0F
				&& !episode.getBookmark().isWatched()) {
			progressBar.setVisibility(View.VISIBLE);
			float p = episode.getBookmark().getProgress() * 100;
			progressBar.setProgress((int) p);
		} else {
			progressBar.setVisibility(View.GONE);
		}

		if (episode.getBookmark() != null && episode.getBookmark().isWatched()) {
			category.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			category.setText(R.string.bekeken_label);
		} else {
			category.setVisibility(View.GONE);
		}

		listener = new OnSelectorCliclk() {

			@Override
			public void onClick() {
				AppUtils.sendEventAnalytics(AnalyticsEventCategory.SEQUELSELECTOR, AnalyticsEventAction.OPEN, gaMetadata, null);
				Intent episodeSelectorIntent = new Intent(getContext(),
						EpisodeSelectorActivity.class);
				episodeSelectorIntent.putExtra("episode_title",
						sequelSelector.getLabel());
				episodeSelectorIntent.putExtra("is_season",
						false);
				episodeSelectorIntent.putExtra("sequels",
						sequelSelector.getSequels());
				episodeSelectorIntent.putExtra("gaMetadata",
						gaMetadata);
				((Activity) getContext()).startActivityForResult(
						episodeSelectorIntent,
						100);
				if (!PrirotorEPGApp.isTablet() && getContext() instanceof Activity) {
					((Activity) getContext()).overridePendingTransition(
							R.anim.slide_in_bottom,
							0);
				}
			}
		};
	}

	public void fillWithMediaDetail(MediaDetail mediaDetail) {
		// Media detail has no selector, so the header is hidden and the footer loses its
		// background, keeping only a 19 px right padding.
		findViewById(R.id.ryheader).setVisibility(GONE);
		findViewById(R.id.ryfooter).setBackgroundResource(0);
		findViewById(R.id.ryfooter).setPadding(0, 0, 19, 0);

		description.setText(Html.fromHtml(mediaDetail.getPackageLabel()));

		if (mediaDetail.getBookmark() != null
				&& mediaDetail.getBookmark().getProgress() != 0.0F
				&& !mediaDetail.getBookmark().isWatched()) {
			progressBar.setVisibility(View.VISIBLE);
			float p = mediaDetail.getBookmark().getProgress() * 100;
			progressBar.setProgress((int) p);
		} else {
			progressBar.setVisibility(View.GONE);
		}

		// check if the recording is watched or not, if recording is watched we
		// show the category text view
		if (mediaDetail.getBookmark() != null
				&& mediaDetail.getBookmark().isWatched()) {
			// The text of category is not set here, so it shows whatever text it already holds.
			category.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			category.setVisibility(View.GONE);
		}
	}
}
