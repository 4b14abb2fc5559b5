/*
 * Builds the phone on-demand landing screen: a list of five category rows under a header carousel
 * of promoted items, with page dots that follow the carousel selection. onCreateView inflates the
 * list and sets up the carousel through initCarousel. It adds the carousel as the list header, so
 * list positions are shifted by one against the category labels. Carousel taps go to
 * onCarouselItemClick, which opens a details screen by asset type, and row taps open a category
 * screen. onStart schedules a Timer that posts AutoScrollRunnable to a Handler every five seconds,
 * and onStop cancels it; the selection listener and the runnable share
 * lastHorizontalCarouselTouchTime to hold off auto-scroll for four seconds after a selection.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nl.prirotor.android.custom.carousel.Carousel;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.ondemand.phone.film.FilmDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.music.MusicActivityPhone;
import nl.prirotor.android.tv.ondemand.phone.music.MusicDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.series.EpisodeListActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * Fragment class holding the main onDemand menu items. (onDemand's Landingspage)
 *
 */
public class OndemandFragmentPhone extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * List holding the category rows; the carousel is its header view, at position 0.
     */
    private ListView itemListView;
    private Carousel carousel;
    /**
     * One bullet TextView per carousel item; the selected one is white and the rest are gray.
     */
    private TextView[] pageText;
    /**
     * Number of carousel items, read from the adapter in initCarousel; it bounds the loops over
     * pageText.
     */
    private int count = 0;
    /**
     * Checked by AutoScrollRunnable; while it is true, ticks do nothing.
     */
    private boolean isHorizontalCarouselTouch = false;
    /**
     * Wall-clock milliseconds of the last carousel selection; 0 means none is pending, which lets
     * the next tick scroll at once.
     */
    private long lastHorizontalCarouselTouchTime = 0L;
    /**
     * Timer thread that drives auto-scroll; doAutoScroll replaces it, since a cancelled Timer
     * cannot schedule again.
     */
    private Timer t = new Timer();
    /**
     * Non-null while a schedule is active; doAutoScroll uses null to decide whether to start one,
     * so onStop must reset it.
     */
    private TimerTask autoScrollTask;
    /**
     * Bound to the looper of the thread that creates the fragment; timer ticks are posted through
     * it so carousel changes run there and not on the timer thread.
     */
    private Handler scrollHandler = new Handler();

    /**
     * Ends the screen-name analytics begun in onCreateView.
     */
    public void onDestroyView() {
        super.onDestroyView();
        AppUtils.disposeScreenNameAnalytics();

    }


    /**
     * creates list item and carousel list header view.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list lives in this layout; the carousel header is inflated separately below with no
        // parent, because it is attached later with addHeaderView.
        final View view = inflater.inflate(R.layout.on_demand_layout, container, false);

        AppUtils.sendScreenNameAnalytics(OndemandFragmentPhone.class.getSimpleName());
        AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_ONDEMAND, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_ONDEMAND, null);
        itemListView = (ListView) view.findViewById(R.id.ondemand_list);
        RelativeLayout listHeaderView = (RelativeLayout) inflater.inflate(R.layout.ondemand_gallary_layout, null);
        carousel = (Carousel) listHeaderView.findViewById(R.id.carousel);
        LinearLayout countLayout = (LinearLayout) listHeaderView.findViewById(R.id.image_count);

        //setting up list view properties.
        itemListView.setBackgroundResource(R.drawable.background);
        // A fully transparent cache hint lets the background drawable show while the list scrolls.
        itemListView.setCacheColorHint(Color.parseColor("#00000000"));
        itemListView.setDivider(getResources().getDrawable(R.drawable.all_gradient_seperator_white));
        itemListView.setDividerHeight(3);

        //sets up the landing page carousel
        initCarousel(CarouselAdapterType.ON_DEMAND_LANDING_PAGE, carousel, countLayout);
        //adds carousel as a header to listview
        itemListView.addHeaderView(listHeaderView);

        // Clicks report positions that count the header row; onItemClick accounts for that.
        itemListView.setOnItemClickListener(this);

        // Label order must match both the icon switch in OnDemandItemAdapter.getView (positions 0
        // to 4) and the click switch in onItemClick (positions 1 to 5).
        List<String> itemList = new ArrayList<String>();
        itemList.add("Films");
        itemList.add("Series");
        itemList.add("TV Gemist");
        itemList.add("Sport");
        itemList.add("Muziek");
        OnDemandItemAdapter adapter = new OnDemandItemAdapter(getActivity(), R.layout.genres_genreslistitem, itemList);
        itemListView.setAdapter(adapter);
        return view;
    }

    /**
     * Sets up carousel.
     *
     * @param type        to pass the type of carousel is required.
     * @param carousel    the carousel to set up
     * @param countLayout to set count of images present in the carousel.
     */
    private void initCarousel(CarouselAdapterType type, final Carousel carousel, LinearLayout countLayout) {

        // Carousel height is a 16:9 share of the width, using integer division: for a 1080-pixel
        // width, 1080 / 16 = 67, times 9 gives 603 pixels. A stored width below 16 yields 0, so
        // the width is then read from the display and stored before use.
        if ((PrirotorEPGApp.getOnDemandDisplayWidth() / 16 * 9) == 0) {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int Width = displaymetrics.widthPixels;
            PrirotorEPGApp.setOnDemandDisplayWidth(Width);
            carousel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (PrirotorEPGApp.getOnDemandDisplayWidth() / 16 * 9)));

        } else {
            // This branch applies the same 16:9 formula to PrirotorEPGApp.getDisplayWidth().
            carousel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (PrirotorEPGApp.getDisplayWidth() / 16 * 9)));
        }

        OnDemandGalleryAdapter carouselImageAdapter = new OnDemandGalleryAdapter(getActivity(), type);

        carousel.setAdapter(carouselImageAdapter);

        carousel.setSpacing(30);
        carousel.setAnimationDuration(750);
        carousel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

                // The item is fetched through the carousel's own adapter; null items and items
                // without an id are ignored.
                OnDemandGalleryAdapter adapter = (OnDemandGalleryAdapter) carousel.getAdapter();
                CarouselItem citem = adapter.getItem(position);
                if (citem != null) {
                    if (citem.getId() != null) {
                        onCarouselItemClick(citem);
                    }
                }
            }
        });

        // Read after setAdapter, so it reflects the items of the adapter just set.
        count = carousel.getAdapter().getCount();
        // pageText belongs to this fragment instance and is replaced by each initCarousel call.
        pageText = new TextView[count];

        for (int i = 0; i < count; i++) {
            pageText[i] = new TextView(getActivity());
            pageText[i].setText("\u2022"); // Unicode for Bullet Symbol

            pageText[i].setTextSize(getResources().getDimensionPixelOffset(R.dimen.page_dot_text_size));
            pageText[i].setTypeface(null, Typeface.BOLD);
            pageText[i].setTextColor(Color.GRAY);
            // Dots are appended to countLayout, so each call adds count more views to it.
            countLayout.addView(pageText[i]);
        }


        // Highlights the dot at pos and records the time, which AutoScrollRunnable reads to pause
        // after a selection. pos indexes pageText directly, so carousel positions must stay within
        // 0 to count - 1.
        AdapterView.OnItemSelectedListener pageItemSelector = new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                for (int i = 0; i < count; i++) {
                    pageText[i].setTextColor(Color.GRAY);
                }
                pageText[pos].setTextColor(Color.WHITE);
                lastHorizontalCarouselTouchTime = System.currentTimeMillis();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        };
        carousel.setOnItemSelectedListener(pageItemSelector);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts; doAutoScroll does nothing if a task is already
        // scheduled.
        doAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels both timer and task. If either is null the call throws, and the catch clears
        // both, so doAutoScroll builds a new Timer next time.
        try {
            t.cancel();
            autoScrollTask.cancel();
        } catch (Exception e) {
            t = null;
            autoScrollTask = null;
        }
        // Cleared in every case so the next onStart schedules afresh.
        autoScrollTask = null;
    }

    private void onCarouselItemClick(final CarouselItem citem) {

        // Placeholder resource for the asset's first genre, passed on to the details screen.
        int genreId = GenreFactory.getPlaceHolderImage(null, PrirotorDataManagerFactory.getInstance().getFirstGenreForAsset(citem.getId()));

        // The asset type string picks the details activity; each branch passes the numeric asset
        // id and the placeholder as extras. Integer.valueOf throws NumberFormatException if the id
        // is not a decimal integer, and nothing here catches it.
        switch (ITVAssetTypeEnum.fromName(citem.getAssetType())) {
            case MOVIE:
                OnDemandItem movieItem = new OnDemandItem(Integer.valueOf(citem.getId()), genreId, ITVAssetTypeEnum.MOVIE, citem.getText());
                Intent intent = new Intent(getActivity(), FilmDetailsActivity.class);
                intent.putExtra("ASSET_ID", movieItem.getId());
                intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", movieItem.getGenrePlaceHolder());
                startActivity(intent);
                break;
            case SERIE:
                OnDemandItem serieItem = new OnDemandItem(Integer.valueOf(citem.getId()), genreId, ITVAssetTypeEnum.SERIE, citem.getText());
                Intent serieIntent = new Intent(getActivity(), EpisodeListActivity.class);
                serieIntent.putExtra("ASSET_ID", serieItem.getId());
                serieIntent.putExtra("GENERE_PLACE_HOLDER_RES_ID", serieItem.getGenrePlaceHolder());
                startActivity(serieIntent);
                break;
            case MUSIC:
                OnDemandItem musicItem = new OnDemandItem(Integer.valueOf(citem.getId()), genreId, ITVAssetTypeEnum.MUSIC, citem.getText());
                Intent musicIntent = new Intent(getActivity(), MusicDetailsActivity.class);
                musicIntent.putExtra("ASSET_ID", musicItem.getId());
                musicIntent.putExtra("GENERE_PLACE_HOLDER_RES_ID", musicItem.getGenrePlaceHolder());
                startActivity(musicIntent);
                break;
            // Other asset types open nothing and only log a warning.
            default:
                Log.w("ONDeamndFragmentPhone", "No details implemented for type [.");
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = null;
        // Position counts the carousel header, so 1 is Films (label 0) through 5 is Muziek (label
        // 4); position 0, the header, returns without starting anything. Each case records an
        // analytics event before building the intent.
        switch (position) {
            case 1:
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_INDEX, null);
                // Films and Series share OnDemandPhoneTabActivity and are told apart by the "type"
                // extra holding the asset type name.
                intent = new Intent(getActivity(), OnDemandPhoneTabActivity.class);
                intent.putExtra("type", ITVAssetTypeEnum.MOVIE.getName());
                break;
            case 2:
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_INDEX, null);
                intent = new Intent(getActivity(), OnDemandPhoneTabActivity.class);
                intent.putExtra("type", ITVAssetTypeEnum.SERIE.getName());
                break;
            case 3:
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_TVGEMIST_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_TVGEMIST_INDEX, null);
                intent = new Intent(getActivity(), TvMissedPhoneActivity.class);
                break;
            case 4:
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SPORT_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SPORT_INDEX, null);
                intent = new Intent(getActivity(), SportPhoneActivity.class);
                break;
            case 5:
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_MUZIEK_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_MUZIEK_INDEX, null);
                intent = new Intent(getActivity(), MusicActivityPhone.class);
                break;
            default:
                return;
        }
        startActivity(intent);

    }

    /**
     * Adapter for the five label rows; it reuses row views through the ViewHolder kept in each
     * row's tag.
     */
    private final class OnDemandItemAdapter extends ArrayAdapter<String> {

        private final LayoutInflater layoutInflater;

        public OnDemandItemAdapter(Context context, int textViewResourceId,
                                   List<String> objects) {
            super(context, textViewResourceId, objects);
            this.layoutInflater = LayoutInflater.from(context);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            View view = convertView;

            // New rows are inflated without a parent, given a fixed height of 72 dip converted to
            // pixels with the app's display density, and tagged with their holder. Recycled rows
            // return their holder through getTag.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.genres_genreslistitem, null);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.getScalePixelsFromDip(
                        PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density, 72)));
                viewHolder = new ViewHolder();
                viewHolder.genreIcon = (ImageView) view.findViewById(R.id.genreIcon);
                viewHolder.genreName = (TextView) view.findViewById(R.id.genreName);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            String item = getItem(position);
            viewHolder.genreName.setText(item);
            // The icon is chosen by position, matching the label order set in onCreateView; any
            // position past 4 keeps whatever icon the recycled row had.
            switch (position) {
                case 0:
                    viewHolder.genreIcon.setImageResource(R.drawable.allfilms_inactive);
                    break;
                case 1:
                    viewHolder.genreIcon.setImageResource(R.drawable.series);
                    break;
                case 2:
                    viewHolder.genreIcon.setImageResource(R.drawable.tv_missed);
                    break;
                case 3:
                    viewHolder.genreIcon.setImageResource(R.drawable.sports);
                    break;
                case 4:
                    viewHolder.genreIcon.setImageResource(R.drawable.music);
                    break;
            }
            return view;

        }

        private final class ViewHolder {
            private ImageView genreIcon;
            private TextView genreName;
        }
    }

    /**
     * Runnable to handle autoscrolling of the carousel in portrait view.
     */
    private final class AutoScrollRunnable implements Runnable {

        @Override
        public void run() {
            // Runs on scrollHandler's looper thread; any exception lands in the catch below.
            try {

                if (!isHorizontalCarouselTouch) {
                    // Waits four seconds after the last selection. With ticks every five seconds,
                    // a selection 1 s before a tick skips that tick (1000 < 4000), and the next
                    // tick, 6 s after the selection, advances.
                    if (lastHorizontalCarouselTouchTime == 0L || (System.currentTimeMillis() - lastHorizontalCarouselTouchTime) >= 4000L) {
                        // Scrolls only in portrait, yet the timestamp below is cleared in either
                        // orientation.
                        if (carousel != null && getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            // Advances one past the first visible item and wraps at the last: with
                            // 5 items, first visible 4 equals count - 1, so selection returns to
                            // 0.
                            if (carousel.getCount() - 1 != carousel.getFirstVisiblePosition()) {
                                carousel.setSelection(carousel.getFirstVisiblePosition() + 1);
                            } else {
                                carousel.setSelection(0);
                            }
                        }
                        lastHorizontalCarouselTouchTime = 0L;
                    }
                }
            } catch (Exception e) {
                // Any failure stops the timer, ending auto-scroll until the fragment starts again.
                t.cancel();
                t.purge();
            }
        }
    }


    /**
     * Schedules only when no task is active. Any old Timer is cancelled and replaced, because a
     * cancelled Timer rejects new tasks. The first tick comes after 5000 ms, then every 5000 ms;
     * the TimerTask runs on the timer thread and only posts AutoScrollRunnable to scrollHandler.
     */
    private void doAutoScroll() {
        if (autoScrollTask == null) {
            if (t != null) {
                t.cancel();
            }
            t = new Timer();
            autoScrollTask = new TimerTask() {
                public void run() {
                    scrollHandler.post(new AutoScrollRunnable());
                }
            };
            t.schedule(autoScrollTask, 5000, 5000);
        }
    }

    /**
     * Returns a Configuration.ORIENTATION_ constant, which AutoScrollRunnable compares with
     * ORIENTATION_PORTRAIT.
     */
    private int getCurrentOrientation() {
        return (getResources().getConfiguration().orientation);
    }

}
