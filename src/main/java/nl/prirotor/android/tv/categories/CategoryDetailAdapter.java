/*
 * Feeds a paged grid or list of swim lane items. The constructor copies the first page. Then
 * onScroll asks load whether the user is within three items of the end, and getItems requests the
 * content's next page. onResponse appends that page and keeps the response as the new content,
 * whose next page drives the following request. The loading flag keeps one page request in flight
 * at a time, and ignoredResponses lets notifyDataSetChanged(SwimLaneContent) swap in another
 * content while a request is pending by dropping that request's result. A footer view or progress
 * bar shows while more pages may exist and is hidden once the next page is empty or a request
 * fails.
 */
package nl.prirotor.android.tv.categories;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.mobvolley.MobHttpVolley;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.enums.SwimLaneType;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.SwimLaneContent;
import nl.prirotor.android.tv.json.model.SwimLaneItem;
import nl.prirotor.android.tv.network.HttpRequests;

public class CategoryDetailAdapter extends BaseAdapter implements Response.Listener<SwimLaneContent>,
        Response.ErrorListener {

    /**
     * Set when a page request is sent, and cleared by its response, by its error or by a content
     * switch; load returns false while it is set.
     */
    protected boolean loading;
    /**
     * Number of pending requests sent for a previous content, whose results are to be ignored.
     */
    private int ignoredResponses;
    private LayoutInflater mInflator;
    private List<SwimLaneItem> swimItemsList;
    private SwimLaneContent swimLaneContent;
    private Context context;
    private int layout;
    private SwimLaneType gridType;
    private AbsListView listView;
    private ProgressBar paginationProgressBar;
    private ViewGroup footerView;

    public CategoryDetailAdapter(Context context, int layout, SwimLaneContent swimLaneContent, AbsListView listView,
                                 ProgressBar paginationProgressBar, SwimLaneType gridType,ViewGroup footerView) {
        mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layout = layout;
        this.gridType = gridType;
        this.swimLaneContent = swimLaneContent;
        this.listView = listView;
        // Without items an empty list is used, so getCount and addAll work from the start. The
        // pages loaded go to a copy: the content keeps its first page, as its next page expects,
        // for when the same sort is chosen again.
        if (swimLaneContent != null && swimLaneContent.getItems() != null) {
            this.swimItemsList = new ArrayList<SwimLaneItem>(swimLaneContent.getItems());
        } else {
            this.swimItemsList = new ArrayList<SwimLaneItem>();
        }
        this.footerView = footerView;
        // The adapter drives its own pagination from the list's scroll events, and this replaces
        // any scroll listener set on the list before.
        this.listView.setOnScrollListener(onScrollListener);
        this.paginationProgressBar = paginationProgressBar;

        // The footer is shown at once, before the content's next page is checked; if there is no
        // next page, load hides it on the first scroll event.
        showFooterView();
    }

    @Override
    public int getCount() {
        return swimItemsList != null ? swimItemsList.size() : 0;
    }

    @Override
    public SwimLaneItem getItem(int pos) {
        // Positions at or past the end give null instead of throwing.
        return swimItemsList != null && pos < swimItemsList.size() ? swimItemsList.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static final class ViewHolder {
        TextView pricetext;
        TextView detailTitle;
        TextView detailDuration;
        NetworkImageView placeHolderImage;
        RatingBar ratings;
        ImageView myprimeIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        // A new row is inflated and its child views are cached in a ViewHolder tag, so recycled
        // rows skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflator.inflate(layout, parent, false);
            viewHolder.pricetext = (TextView) view.findViewById(R.id.cat_detail_price);
            viewHolder.detailTitle = (TextView) view.findViewById(R.id.cat_detail_title);
            viewHolder.detailDuration = (TextView) view.findViewById(R.id.cat_detail_duration);
            viewHolder.placeHolderImage = (NetworkImageView) view.findViewById(R.id.cat_detail_image);
            viewHolder.ratings = (RatingBar) view.findViewById(R.id.ratingbar);
            viewHolder.myprimeIcon = (ImageView) view.findViewById(R.id.show_myprime_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SwimLaneItem feedDetails = getItem(position);

        // Catch-up grids show a thumbnail placeholder while an image loads or when it fails, and
        // every other grid type shows a poster placeholder.
        if (SwimLaneType.CATCHUPGRID.name().equalsIgnoreCase(gridType.name())) {
            viewHolder.placeHolderImage.setDefaultImageResId(R.drawable.placeholder_thumbnail);
            viewHolder.placeHolderImage.setErrorImageResId(R.drawable.placeholder_thumbnail);
        } else {
            viewHolder.placeHolderImage.setDefaultImageResId(R.drawable.placeholder_poster);
            viewHolder.placeHolderImage.setErrorImageResId(R.drawable.placeholder_poster);
        }

        if (feedDetails != null) {
            if (SwimLaneType.CATCHUPGRID.name().equalsIgnoreCase(gridType.name())) {
                // The image URL is the item's image plus a size parameter from the app class,
                // thumbnail-sized for catch-up and poster-sized otherwise, fetched through the
                // shared Volley image loader.
                viewHolder.placeHolderImage.setImageUrl(feedDetails.getImage() + PrirotorEPGApp.getThumbDiscoverImageParam(),
                        MobHttpVolley.getImageLoader(context));
            } else {
                viewHolder.placeHolderImage.setImageUrl(feedDetails.getImage() + PrirotorEPGApp.getPosterGenreImageParam(),
                        MobHttpVolley.getImageLoader(context));
            }
            // Null labels are set to empty text so a recycled row does not keep the previous
            // item's title or description.
            if (feedDetails.getLabel() != null) {
                viewHolder.detailTitle.setText(feedDetails.getLabel());
            } else {
                viewHolder.detailTitle.setText("");
            }
            if (feedDetails.getDescriptionLabel() != null) {
                viewHolder.detailDuration.setText(feedDetails.getDescriptionLabel());
            } else {
                viewHolder.detailDuration.setText("");
            }
            // The rating bar is only touched on phones; a rating that is null or exactly 0 hides
            // the bar.
            if (!PrirotorEPGApp.isTablet()) {
                if (feedDetails.getRating() != null && feedDetails.getRating() != 0.0f) {
                    // a recycled row may have had its rating hidden
                    viewHolder.ratings.setVisibility(View.VISIBLE);
                    viewHolder.ratings.setRating(feedDetails.getRating());
                } else {
                    viewHolder.ratings.setVisibility(View.GONE);
                }
            }
        }
        // Layouts without the icon view leave this null and skip it; INVISIBLE keeps the icon's
        // space so the row does not shift.
        if (viewHolder.myprimeIcon != null) {
            if (getItem(position).getShowMyPrimeIcon()) {
                viewHolder.myprimeIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.myprimeIcon.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // No request goes out when the adapter was built without content, since load reads its
            // next page.
            if (swimLaneContent != null && load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                loading = true;
                getItems();
            }
        }
    };

    /**
     * Returns true when a next page exists, no request is pending, and at most three items lie
     * below the visible ones. Example: 20 items, first visible 14 and 4 visible gives 20 - 18 = 2,
     * so a request starts. With no next page it hides the footer and returns false.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (TextUtils.isEmpty(swimLaneContent.getNextPage())) {
            hideFooterView();
            return false;
        }
        if (getCount() - (firstVisibleItem + visibleItemCount) <= 3 && !loading) {
            return true;
        }
        return false;
    }

    private void getItems() {

        // The adapter is both the success and the error listener, so the request ends in
        // onResponse or onErrorResponse, and either one clears loading.
        HttpRequests.getSwimLaneContent(context, swimLaneContent.getNextPage(), this, this, null);
        if (paginationProgressBar != null && paginationProgressBar.getVisibility() == View.GONE) {
            paginationProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Cyrarex", "Error ZHListView-ContentData " + error.getMessage());

        // An error for the content replaced by notifyDataSetChanged(SwimLaneContent) only uses up
        // one ignored slot and leaves the current loading state and footer alone.
        if (ignoredResponses > 0) {
            ignoredResponses--;
            return;
        }
        loading = false;
        // The content is unchanged here, so the next scroll near the end retries the same next
        // page.
        hideFooterView();
    }

    @Override
    public void onResponse(SwimLaneContent response) {
        if (ignoredResponses > 0) {
            ignoredResponses--;
            return;
        }
        // The response replaces the stored content, so its next-page link is the one the following
        // request uses; its items go to the copied list, not into the first content.
        swimLaneContent = response;
        if (swimLaneContent.getItems() != null) {
            this.swimItemsList.addAll(swimLaneContent.getItems());
        }
        loading = false;
        if (paginationProgressBar != null && paginationProgressBar.getVisibility() == View.VISIBLE) {
            paginationProgressBar.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(swimLaneContent.getNextPage())) {
            //no pagination call..remove footerview
            hideFooterView();
        }
        notifyDataSetChanged();
    }

    /**
     * On a CustomListView any attached footer is removed first, and the footer view is then added
     * only if no footer remains, so repeated calls leave one footer; other list types show the
     * progress bar instead.
     */
    private void showFooterView(){
        if (listView instanceof CustomListView) {
            if (((CustomListView) listView).getFooterViewsCount() > 0) {
                ((CustomListView) listView).removeFooterView(footerView);
            }
            if (((CustomListView) listView).getFooterViewsCount() == 0) {
                ((CustomListView) listView).addFooterView(footerView);
            }
        }else if (paginationProgressBar != null) {
            paginationProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On a CustomListView the footer view is removed; otherwise the progress bar is hidden, but
     * only on tablets.
     */
    private void hideFooterView() {
        if (listView instanceof CustomListView && footerView !=null) {
            ((CustomListView) listView).removeFooterView(footerView);
        }else if (PrirotorEPGApp.isTablet()) {
            if(paginationProgressBar !=null){
                paginationProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows another content (another sort) as the constructor does: its items, paged on from its
     * own next page.
     */
    public void notifyDataSetChanged(SwimLaneContent swimLaneContent) {
        this.swimLaneContent = swimLaneContent;
        this.swimItemsList = swimLaneContent.getItems() != null ? new ArrayList<SwimLaneItem>(swimLaneContent.getItems())
                : new ArrayList<SwimLaneItem>();
        // A request still pending belongs to the old content, and counting it lets the listeners
        // drop its result instead of adding old items to the new list.
        if (loading) {
            ignoredResponses++;
        }
        // Cleared so the new content can request its own next page at once.
        loading = false;
        showFooterView();
        super.notifyDataSetChanged();
    }
}
