/*
 * Builds the vertical list of start page rows, each with a label and a horizontal RecyclerView
 * whose child adapter is chosen by the lane's component name. getView inflates a fresh row and a
 * fresh ViewHolder on every call and fills the label. It then puts the row in one of three states:
 * items shown, a progress loader, or an empty label. For shown lanes, the list's height and width
 * come from ListinScrollViewUtils, and editorial lanes narrower than the screen are centred. The
 * display width read once in the constructor is the only value kept between calls.
 */
package nl.prirotor.android.tv.start;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.enums.SwimLaneType;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.discover.ListinScrollViewUtils;
import nl.prirotor.android.tv.json.model.SwimLaneComponent;
import nl.prirotor.android.tv.json.model.SwimLaneItem;
import nl.prirotor.android.tv.swimlanes.adapters.HighLightedChildRecyclerAdapter;
import nl.prirotor.android.tv.swimlanes.adapters.MixChildRecyclerAdapter;

/**
 * Adapter for the start page swimlanes. Each row shows a label and a horizontal RecyclerView with the lane's items.
 */
public  class StartParentAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, so later changes to it show up in getCount and
     * getView; a null list becomes an empty one, giving a count of 0.
     */
    private final List<SwimLaneComponent> swimLanes;
    private final LayoutInflater mInflator;
    private final Context context;
    /**
     * Screen width in pixels, compared with an editorial lane's measured width; it stays 0 when
     * the context is null.
     */
    private int mDisplayWidth;

    /**
     * Default constructor, convenience method for supplying a List of SwimLaneComponent instances
     *
     * @param data List of SwimLaneComponent
     */

    public StartParentAdapter(Context context, List<SwimLaneComponent> data) {
        this.context = context;
        // Without a context there is no inflater, and getView then returns the passed convertView
        // untouched.
        if (context != null) {
            mInflator = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } else {
            mInflator = null;
        }
        if (data == null) {
            swimLanes = new ArrayList<SwimLaneComponent>();
        } else {
            swimLanes = data;
        }
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mDisplayWidth = size.x;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return swimLanes.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SwimLaneComponent getItem(int i) {
        return swimLanes.get(i);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (mInflator != null) {
            ViewHolder viewHolder;
            // convertView is never reused: a new row and holder are built for each call, so holder
            // state such as viewheight starts at 0 every time.
            viewHolder = new ViewHolder();

                convertView = mInflator.inflate(
                        R.layout.start_parent_layout, parent, false);
                viewHolder.listView = (RecyclerView) convertView
                        .findViewById(R.id.swinlan_list);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                // A horizontal LinearLayoutManager is needed, because
                // HighLightedChildRecyclerAdapter's scroll listener casts the layout manager to
                // LinearLayoutManager.
                viewHolder.listView.setLayoutManager(linearLayoutManager);
                viewHolder.secondHeader = (TextView) convertView
                        .findViewById(R.id.start_swinlan_label_2);
            viewHolder.firstHeader = (TextView) convertView
                    .findViewById(R.id.start_swinlan_label);
                viewHolder.emptyLabel = (TextView) convertView
                        .findViewById(R.id.emptyLabel);
                viewHolder.progressBar = (ViewGroup) convertView.findViewById(R.id.loader);

            convertView.setTag(viewHolder);
            // Items are copied into a local list only to test whether the lane has any; the child
            // adapters are given the content object itself.
            List<SwimLaneItem> items = new ArrayList<SwimLaneItem>();
            SwimLaneComponent swimLaneComponent = swimLanes.get(position);
            // The second label is hidden for every lane; the first carries the lane label and is
            // hidden when that label is null or empty.
            viewHolder.secondHeader.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(swimLaneComponent.getLabel())) {
                    viewHolder.firstHeader.setText(swimLaneComponent.getLabel());
                } else {
                    viewHolder.firstHeader.setVisibility(View.GONE);
                }
            // If some data for items.
            if (swimLaneComponent.getContent() != null ){
                items.addAll(swimLaneComponent.getContent().getItems());
            }

            if (items.size() > 0) {
                viewHolder.listView.setVisibility(View.VISIBLE);
                    viewHolder.emptyLabel.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                // The component name is compared with the HIGHLIGHTSWIMLANE enum name ignoring
                // case; any other name, including null, gets MixChildRecyclerAdapter.
                RecyclerView.Adapter sectionAdapter = SwimLaneType.HIGHLIGHTSWIMLANE.name().equalsIgnoreCase(getItem(position).getComponent())
                        ? new HighLightedChildRecyclerAdapter(context,getItem(position).getComponent(),getItem(position).getContent(),viewHolder.listView)
                        : new MixChildRecyclerAdapter(context,getItem(position).getComponent(),viewHolder.listView,getItem(position).getContent());
                viewHolder.listView.setAdapter(sectionAdapter);
                    // Since the holder is new, this check always passes here and the helper runs
                    // on every call; whatever viewheight holds afterwards is applied as the list
                    // height.
                    if (viewHolder.viewheight == 0){
                        ListinScrollViewUtils.setListViewHeightBasedOnBiggestChildren(viewHolder);
                    }
                    ViewGroup.LayoutParams paramsHeight = viewHolder.listView.getLayoutParams();
                    paramsHeight.height = viewHolder.viewheight;
                    viewHolder.listView.setLayoutParams(paramsHeight);

                    // This cast requires the list's parent in start_parent_layout to be a
                    // RelativeLayout; any other parent throws ClassCastException.
                    RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) viewHolder.listView.getLayoutParams();
                // Editorial lanes keep their measured width and are centred when it is smaller
                // than the screen: a 900 px list on a 1920 px display gets width 900 and
                // CENTER_HORIZONTAL. At 1920 px or more, the list fills the parent from the left
                // edge.
                if(SwimLaneType.EDITORIALSWIMLANE.name().equalsIgnoreCase(getItem(position).getComponent())){
                    int listViewWidth = ListinScrollViewUtils.getListViewWidth(viewHolder.listView);
                    params.width = listViewWidth;
                    if ( listViewWidth < mDisplayWidth) {
                        params.width = listViewWidth;
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                    }
                }else{
                    // Other lanes are left-aligned and fill the parent width.
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                }

                    viewHolder.listView.setLayoutParams(params);

                } else {
                // With no items, content flagged as loader shows the progress view; any other
                // lane, including one with no content, shows the empty label.
                if(swimLaneComponent!=null && swimLaneComponent.getContent()!=null && swimLaneComponent.getContent().isLoader()){
                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.emptyLabel.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.emptyLabel.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
                }

        }

        return convertView;
    }

    /**
     * View holder for a swimlane row.
     */
    public static final class ViewHolder {


        public TextView secondHeader;

        public TextView emptyLabel;

        public RecyclerView listView;

        public TextView firstHeader;

        public ViewGroup progressBar;

        public int rightOfFirstLabel;

        public int totalWidthForLeftViews;

        /**
         * List height in pixels applied in getView; 0 means not yet measured.
         */
        public int viewheight;

        public int widthOfLastLeftView;

        /**
         * Private, so holders are only created inside StartParentAdapter.
         */
        private ViewHolder() {
        }
    }

}
