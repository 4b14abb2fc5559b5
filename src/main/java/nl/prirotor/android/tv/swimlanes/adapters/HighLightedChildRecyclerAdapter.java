/*
 * Adapter for one horizontal swimlane that lays its items out either as single posters or, for
 * large highlight lanes on tablets, as columns of two stacked items where the highlighted item
 * takes a column alone. getItemCount, getItemViewType and onBindViewHolder share one
 * position-to-item mapping. That mapping is built on highLightedPos, found once in the
 * constructor, and on isHighLightedDobleRow, checked on every call. Paging runs through the scroll
 * listener: near the end it sets loading, which adds a footer slot, and requests the next page.
 * onResponse appends the new items and clears the flag, while onErrorResponse clears it and
 * removes the footer.
 */
package nl.prirotor.android.tv.swimlanes.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.mobvolley.MobHttpVolley;

import java.util.List;

import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.ZNavigationHandler;
import nl.prirotor.android.tv.json.model.SwimLaneContent;
import nl.prirotor.android.tv.json.model.SwimLaneItem;
import nl.prirotor.android.tv.network.HttpRequests;

public class HighLightedChildRecyclerAdapter extends RecyclerView.Adapter<HighLightedChildRecyclerAdapter.ViewHolder> implements Response.Listener<SwimLaneContent> , Response.ErrorListener {
    private static final int TYPE_DOUBLE_ITEM = 0;
    private static final int TYPE_POSTER_ITEM = 1;
    private static final int TYPE_HIGHLIGHT = 2;
    /**
     * Only compared with the item count: double-row mode needs 13 or more items.
     */
    private final double TABLETS_NUM_ELEMENTS = 12;
    private final LayoutInflater mInflator;
    /**
     * The list returned by the first content's getItems; later pages are appended to this same
     * list.
     */
    private final List<SwimLaneItem> swimLanes;
    private SwimLaneContent swimLaneContent;
    private RecyclerView listView;
    private Context context;
    /**
     * Index of the first highlighted item, or -1; computed once in the constructor, so items
     * arriving on later pages do not move it.
     */
    private int highLightedPos = -1;
    private String componentType;
    /**
     * True from the start of a page request until its response or error; while set, getItemCount
     * adds the footer slot at the end.
     */
    protected boolean loading;
    private OnNextPageLoadedListener onNextPageListener;

    public interface OnNextPageLoadedListener {
        void onNextPageLoaded();
    }

    public HighLightedChildRecyclerAdapter(final Context context, String componentType,SwimLaneContent swimLaneContent,RecyclerView listView) {
        this.mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = listView;
        // swimLanes must be set before initHighLightedPosition, which scans it; the content must
        // not be null, since getItems is called on it.
        swimLanes = swimLaneContent.getItems();
        this.context = context;
        this.componentType = componentType;
        initHighLightedPosition();
        this.swimLaneContent = swimLaneContent;
        // setOnScrollListener holds a single listener, so attaching another adapter to the same
        // list replaces this adapter's paging listener.
        this.listView.setOnScrollListener(onScrollListener);
    }

    private void initHighLightedPosition() {
        highLightedPos = isSomeHighlighted();
    }

    /**
     * Returns the index of the first item marked highlighted, or -1 when there is none; only the
     * first match is found.
     */
    private int isSomeHighlighted() {
        int highLightedPos = -1;
        for (int i = 0; i < swimLanes.size(); i++) {
            if (swimLanes.get(i).isHighlighted()) {
                highLightedPos = i;
                break;
            }
        }
        return highLightedPos;
    }

    /**
     * Double-row mode needs all three: a component name equal to "highlightSwimlane" ignoring
     * case, a tablet, and more than 12 items. It is re-evaluated on each call, so a lane that
     * passes 12 items through paging switches layout at the next full rebind.
     */
    private boolean isHighLightedDobleRow() {
        return (!TextUtils.isEmpty(componentType) && componentType.equalsIgnoreCase("highlightSwimlane")
                && PrirotorEPGApp.isTablet() && swimLanes.size() > TABLETS_NUM_ELEMENTS);
    }

    @Override
    public int getItemCount() {
        // Example: 14 items with one highlighted gives 14/2+1 = 8 columns, the highlight alone
        // plus pairs; 13 items with none give 7 pairs, the last one half full. One extra slot is
        // counted for the footer while a page loads. Outside double-row mode, positions map
        // one-to-one to items, and the footer follows them.
        if (isHighLightedDobleRow()) {
            if (isSomeHighlighted() != -1) {
                return swimLanes.size()/2+1 + (loading ? 1 : 0);
            } else {
                if (swimLanes.size() > 1){
                    return (swimLanes.size() + 1)/2 + (loading ? 1 : 0);
                } else {
                    return (swimLanes.size() + (loading ? 1 : 0));
                }
            }
        }
        return swimLanes.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // While a page is loading, the last position is the footer; -1 marks it for
        // onCreateViewHolder and makes onBindViewHolder skip it.
        if (loading && position == getItemCount()-1) {
            return -1;
        } else if (isHighLightedDobleRow()) {
            // Example with highLightedPos 4: 4/2 is 2, so column 2 maps to item 4 and is
            // TYPE_HIGHLIGHT, and column 3 maps to item 5 and is a pair. The bound check keeps an
            // index past the end from reading the list; such a column is typed as a pair.
            int realPos =0;
            // The same item as onBindViewHolder shows: with no highlight every column is a pair.
            if (highLightedPos == -1 || position <=(float)(highLightedPos/2)){
                realPos = position * 2;
            } else {
                realPos = position*2 - 1;
            }
            if( realPos < swimLanes.size() && swimLanes.get(realPos).isHighlighted())
                return TYPE_HIGHLIGHT;
            else return TYPE_DOUBLE_ITEM;
        } else {
            // Outside double-row mode every non-footer position is a single poster.
            return TYPE_POSTER_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(HighLightedChildRecyclerAdapter.ViewHolder viewHolder, final int position) {
        int realPos =0;
        // Footer positions have nothing to bind.
        if(getItemViewType(position) != -1){
        switch (getItemViewType(position)) {
            case TYPE_HIGHLIGHT:
                    // Same mapping as getItemViewType, so with highLightedPos 4, column 2 binds
                    // item 4.
                    if (position <=(float)(highLightedPos/2)){
                        realPos = position * 2;
                    } else {
                        realPos = position*2 - 1;
                    }
                viewHolder.imageOne.setDefaultImageResId(R.drawable.placeholder_highlight);
                viewHolder.imageOne.setErrorImageResId(R.drawable.placeholder_highlight);
                // The highlight image URL is the item's image plus the app's highlight parameter,
                // with the highlight placeholder shown while loading and on error.
                viewHolder.imageOne.setImageUrl(getItem(realPos).getImage() + PrirotorEPGApp.getHighlightImageParam(),
                        MobHttpVolley.getImageLoader(context));
                // The index is copied into a final local because the anonymous click listener can
                // only capture final variables; each bind installs a new listener for the item now
                // shown.
                final int clickPos1 = realPos;
                viewHolder.imageOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZNavigationHandler.navigateToPage(context,getItem(clickPos1).getAction());
                    }
                });
                if (getItem(realPos).getShowSeriesIcon()) {
                    viewHolder.seriesIconOne.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.seriesIconOne.setVisibility(View.GONE);
                }
                if (getItem(realPos).getShowMyPrimeIcon()) {
                    viewHolder.myprimeOne.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.myprimeOne.setVisibility(View.GONE);
                }
                break;
            case TYPE_DOUBLE_ITEM:
                // Up to the highlight, and in every column when there is none, column p shows
                // items 2p and 2p+1. After it, pairs shift back by one because the highlight used
                // a single slot. With highLightedPos 4, column 3 shows items 5 and 6.
                if (highLightedPos == -1 || position <= highLightedPos / 2.0F){
                    realPos = position * 2;
                } else if (position > 0){
                    realPos = position*2 - 1;
                }
                // Each slot is bound only if its index exists.
                if (realPos < swimLanes.size()) {
                    viewHolder.imageOne.setDefaultImageResId(R.drawable.placeholder_poster);
                    viewHolder.imageOne.setErrorImageResId(R.drawable.placeholder_poster);
                    viewHolder.imageOne.setImageUrl(getItem(realPos).getImage() + PrirotorEPGApp.getPosterDiscoverImageParam(),
                            MobHttpVolley.getImageLoader(context));
                    final int clickPos = realPos;
                    viewHolder.imageOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZNavigationHandler.navigateToPage(context,getItem(clickPos).getAction());
                        }
                    });
                    if (getItem(realPos).getShowSeriesIcon()) {
                        viewHolder.seriesIconOne.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.seriesIconOne.setVisibility(View.GONE);
                    }
                    if (getItem(realPos).getShowMyPrimeIcon()) {
                        viewHolder.myprimeOne.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.myprimeOne.setVisibility(View.GONE);
                    }
                }
                // The second slot shows the next item. When none exists, it is hidden and its
                // click is cleared, so a recycled holder does not open an old item. Example: with
                // 13 items and no highlight, column 6 wants items 12 and 13, but only item 12
                // exists.
                realPos ++;
                if (realPos < swimLanes.size()) {
                    viewHolder.imageTwo.setVisibility(View.VISIBLE);
                    viewHolder.imageTwo.setDefaultImageResId(R.drawable.placeholder_poster);
                    viewHolder.imageTwo.setErrorImageResId(R.drawable.placeholder_poster);
                    viewHolder.imageTwo.setImageUrl(getItem(realPos).getImage() + PrirotorEPGApp.getPosterDiscoverImageParam(),
                            MobHttpVolley.getImageLoader(context));
                    final int clickPos = realPos;
                    viewHolder.imageTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZNavigationHandler.navigateToPage(context,getItem(clickPos).getAction());
                        }
                    });
                    if (getItem(realPos).getShowSeriesIcon()) {
                        viewHolder.seriesIconTwo.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.seriesIconTwo.setVisibility(View.GONE);
                    }
                    if (getItem(realPos).getShowMyPrimeIcon()) {
                        viewHolder.myprimeTwo.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.myprimeTwo.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.imageTwo.setVisibility(View.GONE);
                    viewHolder.imageTwo.setOnClickListener(null);
                }
                break;
            // Single-poster positions map directly to item indices, and the click listener
            // captures the final position parameter.
            default:
                        if(getItemViewType(position)==TYPE_POSTER_ITEM) {
                            viewHolder.imageOne.setDefaultImageResId(R.drawable.placeholder_poster);
                            viewHolder.imageOne.setErrorImageResId(R.drawable.placeholder_poster);
                            viewHolder.imageOne.setImageUrl(getItem(position).getImage() + PrirotorEPGApp.getPosterDiscoverImageParam(),
                                    MobHttpVolley.getImageLoader(context));
                        }else{
                            viewHolder.imageOne.setDefaultImageResId(R.drawable.placeholder_thumbnail);
                            viewHolder.imageOne.setErrorImageResId(R.drawable.placeholder_thumbnail);
                            viewHolder.imageOne.setImageUrl(getItem(position).getImage() + PrirotorEPGApp.getThumbDiscoverImageParam(),
                                    MobHttpVolley.getImageLoader(context));
                        }

                        if (getItem(position).getShowSeriesIcon()) {
                            viewHolder.seriesIconOne.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.seriesIconOne.setVisibility(View.GONE);
                        }
                        if (getItem(position).getShowMyPrimeIcon()) {
                            viewHolder.myprimeOne.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.myprimeOne.setVisibility(View.GONE);
                        }

                        viewHolder.imageOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZNavigationHandler.navigateToPage(context,getItem(position).getAction());
                            }
                        });
                break;
        }
        }
    }

    public SwimLaneItem getItem(int pos) {
        return  swimLanes.get(pos);
    }

    @Override
    public HighLightedChildRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // Type -1 inflates the pagination footer; its fall-through into default only reaches the
        // break.
        switch (viewType){
            case TYPE_DOUBLE_ITEM:
                view = mInflator.inflate(R.layout.ontdek_double_layout, viewGroup, false);
                break;
            case TYPE_POSTER_ITEM:
                view = mInflator.inflate(R.layout.swimlane_poster_layout, viewGroup, false);
                break;
            case TYPE_HIGHLIGHT:
                view = mInflator.inflate(R.layout.ontdek_highlight_layout, viewGroup, false);
                break;
            case -1:
                view = LayoutInflater.from(context).inflate(R.layout.pagination_footer_view, viewGroup, false);
            default:
                break;
        }

        return new ViewHolder(view,viewType);
    }

    /**
     * Which views are looked up depends on the view type. Double columns fill both slots, posters
     * and highlights only the first, and the footer none, so the second-slot fields are only used
     * by TYPE_DOUBLE_ITEM binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        NetworkImageView imageOne;
        NetworkImageView imageTwo;
        ImageView seriesIconOne;
        ImageView seriesIconTwo;
        ImageView myprimeOne;
        ImageView myprimeTwo;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ViewHolder(View itemView, final int viewType) {
            super(itemView);
            switch (viewType){
                case TYPE_DOUBLE_ITEM:
                    imageOne = (NetworkImageView) itemView.findViewById(R.id.imageOne);
                    imageTwo = (NetworkImageView) itemView.findViewById(R.id.imageTwo);
                    seriesIconOne = (ImageView) itemView.findViewById(R.id.show_series_icon_one);
                    seriesIconTwo = (ImageView) itemView.findViewById(R.id.show_series_icon_two);
                    myprimeOne = (ImageView) itemView.findViewById(R.id.show_myprime_icon);
                    myprimeTwo = (ImageView) itemView.findViewById(R.id.show_myprime_icon_two);
                    break;
                case TYPE_POSTER_ITEM:
                    imageOne = (NetworkImageView) itemView.findViewById(R.id.image_program);
                    seriesIconOne = (ImageView) itemView.findViewById(R.id.show_series_icon);
                    myprimeOne = (ImageView) itemView.findViewById(R.id.show_myprime_icon);
                    break;
                case TYPE_HIGHLIGHT:
                    imageOne = (NetworkImageView) itemView.findViewById(R.id.imageOne);
                    seriesIconOne = (ImageView) itemView.findViewById(R.id.show_series_icon);
                    myprimeOne = (ImageView) itemView.findViewById(R.id.show_myprime_icon);
                    break;
                default:
                    break;
            }
        }
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            // Only one request runs at a time: the flag is checked here and again in load.
            if (!loading && swimLaneContent != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // findLastCompletelyVisibleItemPosition gives -1 when no position is fully
                // visible, which keeps the distance above 3, so nothing loads. The cast relies on
                // the LinearLayoutManager that StartParentAdapter installs.
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                boolean load = load(lastVisibleItem);

                if (load) {
                    // The flag is set before notifyItemInserted so that getItemCount already
                    // includes the footer and getItemCount() - 1 is its position.
                    loading = true;
                    notifyItemInserted(getItemCount() - 1);
                    getItems();
                }
            }
        }
    };

    protected boolean load(int lastVisibleItem) {
        // Loads when a next page is named and the last fully visible position is within 3 of the
        // count. With 10 positions, position 7 fully visible gives 10 - 7 = 3 and triggers a
        // request; position 6 does not.
        return !TextUtils.isEmpty(swimLaneContent.getNextPage()) && getItemCount() - lastVisibleItem <= 3 && !loading;
    }

    private void getItems() {
        // This adapter receives both the content response and any error.
        HttpRequests.getSwimLaneContent(context, swimLaneContent.getNextPage(), this, this, null);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.e("AppLog","Error ZHListView-ContentData " + volleyError.getMessage());
        // Clearing the flag lets the next scroll retry, and the footer's slot goes.
        loading = false;
        // Once the flag is cleared, getItemCount no longer counts the footer, so it equals the
        // footer's old position: a count of 9 becomes 8, and position 8 is removed.
        notifyItemRemoved(getItemCount());
    }

    @Override
    public void onResponse(SwimLaneContent swimLaneContent) {
        // The new content replaces the old, so its next page drives the following request; an
        // empty next page stops paging in load.
        this.swimLaneContent = swimLaneContent;

        if (this.swimLaneContent.getItems() != null) {
            swimLanes.addAll(this.swimLaneContent.getItems());
            // Positions are columns in double-row mode, and the footer's slot goes, so every
            // position is bound anew.
            notifyDataSetChanged();
        }
        loading = false;
        if (onNextPageListener != null) {
            // Called after every successful response, even when the page held no items.
            onNextPageListener.onNextPageLoaded();
        }

    }

    public void setOnNextPageLoadedListener(OnNextPageLoadedListener onNextPageListener) {
        this.onNextPageListener = onNextPageListener;
    }
}
