/*
 * Shows the items of one category folder. onCreateView builds the views and requests the folder at
 * the URL argument, and the response goes through setCategoryDetails to setAdapterData, which
 * picks the default sort option and binds a CategoryDetailAdapter to the collection view. On
 * tablets the collection is a GridView and the sort options go to the hosting CategoryActivity. On
 * phones it is a CustomListView with a bar of sort buttons at the bottom, which slides away when
 * scrolling down and returns when scrolling up or reaching the end. A folder may instead hold a
 * selector whose options are grids, and selectOption switches between them.
 */
package nl.prirotor.android.tv.categories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.common.Constants;
import nl.prirotor.android.enums.SwimLaneType;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.ZNavigationHandler;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.json.model.Content;
import nl.prirotor.android.tv.json.model.FolderModel;
import nl.prirotor.android.tv.json.model.GridContainerComponent;
import nl.prirotor.android.tv.json.model.SelectorComponent;
import nl.prirotor.android.tv.json.model.SortComponent;
import nl.prirotor.android.tv.json.model.SwimLaneContent;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

public class CategoryDetailsFragment extends BaseFragment implements OnDetectScrollListener,
        Response.Listener<FolderModel>, Response.ErrorListener, AdapterView.OnItemClickListener {

    private CategoryDetailAdapter detailAdapter;
    /**
     * The content last bound to detailAdapter; sort clicks and updateSwimLaneContent replace it.
     */
    private SwimLaneContent contentData;
    private AbsListView categoryCollectionView;
    private TextView emptyLabel;
    private String url;
    private LinearLayout stickyBottom;
    /**
     * The selector's options, each cast to GridContainerComponent where used; selectOption indexes
     * into this list.
     */
    private ArrayList<Content> options;
    /**
     * True when there is only one sort option; the scroll callbacks then never slide the bar back
     * in.
     */
    private boolean hideSortOption;
    private ProgressBar paginationProgressBar;
    private ViewGroup footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_details_layout, container, false);
        initialiseView(view);
        // Without arguments no URL is known and nothing is loaded.
        if (getArguments() != null) {
            url = getArguments().getString(Constants.URL);
            getData(url);
        }

        return view;
    }

    private void getData(String url) {
        // The loader is hidden in setCategoryDetails once a response arrives, or in
        // onErrorResponse on failure.
        showProgressLoader();
        HttpRequests.getFolderItemComponent(getActivity(), url, this, this, null);
    }

    private void setCategoryDetails(FolderModel model) {
        // The activity is cast and used below, so a response that arrives with no activity only
        // hides the loader.
        if ((model != null) && (model.getContent() != null) && getActivity() != null) {
            // A single grid folder has no options to switch between, so the activity's toggle is
            // hidden and the grid's sort options are bound directly.
            if (model.getContent() instanceof GridContainerComponent) {
                ((CategoryActivity) getActivity()).hideToggleView();
                GridContainerComponent content = (GridContainerComponent) model.getContent();
                ArrayList<SortComponent> sortOptionData = content.getSortOptions();
                if (sortOptionData != null) {
                    setAdapterData(sortOptionData);
                }
            } else {
                SelectorComponent content = (SelectorComponent) model.getContent();
                if (content.getOptions() != null) {
                    options = content.getOptions();
                    // The toggle is shown only when the first two options exist and have labels;
                    // its starting state comes from whether the first option is the default.
                    if ((options.size() > 1) && (options.get(0) != null)
                            && ((GridContainerComponent) options.get(0)).getLabel() != null
                            && (options.get(1) != null) && ((GridContainerComponent) options.get(1)).getLabel() != null) {
                        ((CategoryActivity) getActivity()).showToggleView(
                                ((GridContainerComponent) options.get(0)).getLabel(),
                                ((GridContainerComponent) options.get(1)).getLabel(),
                                ((GridContainerComponent) options.get(0)).isDefault());
                    }
                    // The loop does not break, so the last option marked default wins; if none is
                    // marked, the first option is shown.
                    int defaultIndex = 0;
                    for (int i = 0; i < options.size(); i++) {

                        if (((GridContainerComponent) options.get(i)).isDefault()) {
                            defaultIndex = i;

                        }
                    }
                    selectOption(defaultIndex);
                }
            }
        }
        hideProgressLoader();
    }

    /**
     * onselect the position
     *
     * @param option
     */
    public void selectOption(int option) {
        // Needs options from a selector response, since it reads options.size(); indexes at or
        // past the end are ignored.
        if (option < options.size()) {
            ArrayList<SortComponent> sortOptionData = ((GridContainerComponent) options.get(option)).getSortOptions();
            if (sortOptionData != null) {
                setAdapterData(sortOptionData);
            }
        }
    }

    private void setAdapterData(ArrayList<SortComponent> sortOptionData) {
        int sortDefaultPosition = 0;
        // Tablet grid: the first sort option marked default supplies the content. If none is
        // marked, position 0 picks the layout, while contentData keeps its previous value.
        if (!(categoryCollectionView instanceof CustomListView)) {
            for (int i = 0; i < sortOptionData.size(); i++) {
                if (sortOptionData.get(i).isDefault()) {
                    contentData = sortOptionData.get(i).getContent();
                    sortDefaultPosition = i;
                    break;
                }

            }
            ((CategoryActivity) getActivity()).setSortFilterList(sortOptionData, sortDefaultPosition);
            // Missing or empty content shows the empty label instead of the grid, and no adapter
            // is made.
            if ((contentData != null) && (contentData.getItems() != null) && (contentData.getItems().size() > 0)) {
                categoryCollectionView.setVisibility(View.VISIBLE);
                emptyLabel.setVisibility(View.GONE);
                // The default option's component name picks the layout: catch-up items in four
                // columns, all others as posters in six columns.
                if (SwimLaneType.CATCHUPGRID.name().equalsIgnoreCase(
                        sortOptionData.get(sortDefaultPosition).getComponent())) {
                    detailAdapter = new CategoryDetailAdapter(getActivity(), R.layout.catchup_grid_item, contentData,
                            categoryCollectionView, paginationProgressBar, SwimLaneType.CATCHUPGRID,footerView);
                    ((GridView) categoryCollectionView).setNumColumns(4);
                } else {
                    detailAdapter = new CategoryDetailAdapter(getActivity(), R.layout.poster_grid_item, contentData,
                            categoryCollectionView, paginationProgressBar, SwimLaneType.POSTERGRID,footerView);

                    ((GridView) categoryCollectionView).setNumColumns(6);
                }
                ((GridView) categoryCollectionView).setAdapter(detailAdapter);
            } else {
                categoryCollectionView.setVisibility(View.GONE);
                emptyLabel.setVisibility(View.VISIBLE);
            }

        } else {
            // Phone list: setUpSortOptions builds the buttons and sets contentData from the
            // default one, so it must run before the content check below.
            setUpSortOptions(sortOptionData);
            if ((contentData != null) && (contentData.getItems() != null) && (contentData.getItems().size() > 0)) {
                categoryCollectionView.setVisibility(View.VISIBLE);
                emptyLabel.setVisibility(View.GONE);
                categoryCollectionView.setAdapter(null);
                detailAdapter = new CategoryDetailAdapter(getActivity(), R.layout.category_detail_list_item_layout,
                        contentData, categoryCollectionView, paginationProgressBar, SwimLaneType.POSTERGRID,footerView);

                ((CustomListView) categoryCollectionView).setAdapter(detailAdapter);
                ((CustomListView) categoryCollectionView).setOnDetectScrollListener(this);
            } else {
                categoryCollectionView.setVisibility(View.GONE);
                emptyLabel.setVisibility(View.VISIBLE);
            }
        }
        // Set on both paths, even when the view was hidden for having no items.
        categoryCollectionView.setOnItemClickListener(this);

    }

    /**
     * update swimLane content after pagination call
     *
     * @param newcontentData
     */
    public void updateSwimLaneContent(SwimLaneContent newcontentData) {
        // Needs an adapter made by setAdapterData first; the adapter copies the new content's
        // items and pages on from its next page.
        contentData = newcontentData;
        detailAdapter.notifyDataSetChanged(contentData);

    }

    private void setUpSortOptions(ArrayList<SortComponent> sortOptionData) {
        stickyBottom.removeAllViews();
        // Each button has weight 1 out of a sum equal to the option count, so the buttons share
        // the bar's width equally.
        stickyBottom.setWeightSum(sortOptionData.size());
        if (sortOptionData.size() == 1) {
            hideSortOption = true;
            stickyBottom.setVisibility(View.GONE);
        } else {
            hideSortOption = false;
            stickyBottom.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < sortOptionData.size(); i++) {
            SortComponent comp = sortOptionData.get(i);
            View view = View.inflate(getActivity(), R.layout.sort_btn_textview, null);
            // The tag carries the button's SortComponent, which the click handler and
            // refreshSortOptions read back.
            view.setTag(comp);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.weight = 1;
            ((TextView) view.findViewById(R.id.sort_text)).setText(comp.getLabel());
            // The default option is drawn white and sets contentData; if several are marked
            // default, the last one wins.
            if (comp.isDefault()) {
                ((TextView) view.findViewById(R.id.sort_text)).setTextColor(getActivity().getResources().getColor(
                        R.color.white));
                contentData = comp.getContent();
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (view.getTag() instanceof SortComponent) {
                        SortComponent comp = (SortComponent) view.getTag();
                        AppUtils.sendEventAnalytics(AnalyticsEventCategory.FOLDERBROWSER, AnalyticsEventAction.SORT,
                                comp.getLabel(), null);
                        contentData = comp.getContent();
                        // A sort without content leaves the adapter as it was, though contentData
                        // becomes null.
                        if ((contentData != null) && (detailAdapter != null)) {
                            detailAdapter.notifyDataSetChanged(contentData);
                        }
                        refreshSortOptions(comp);
                    }
                }
            });

            stickyBottom.addView(view, param);
        }
    }

    /**
     * Labels are compared without case: buttons whose label matches the selected one turn white,
     * and all others take the unselected color.
     */
    private void refreshSortOptions(SortComponent selectedOption) {
        if (stickyBottom.getChildCount() > 0) {
            for (int i = 0; i < stickyBottom.getChildCount(); i++) {
                View view = stickyBottom.getChildAt(i);
                if ((view.getTag() instanceof SortComponent)
                        && ((SortComponent) view.getTag()).getLabel().equalsIgnoreCase(selectedOption.getLabel())) {
                    ((TextView) view.findViewById(R.id.sort_text)).setTextColor(getActivity().getResources().getColor(
                            R.color.white));
                } else {
                    ((TextView) view.findViewById(R.id.sort_text)).setTextColor(getActivity().getResources().getColor(
                            R.color.text_selector_cat_bottom));
                }
            }
        }
    }

    private void initialiseView(View v) {
        paginationProgressBar = (ProgressBar) v.findViewById(R.id.pagination_progress_bar);
        emptyLabel = (TextView) v.findViewById(R.id.emptyLabel);
        // The footer is inflated once with no parent and passed to each adapter made here.
        footerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.pagination_footer_view, null, false);
        // Only phones get stickyBottom, so the sort bar and the scroll callbacks are used only
        // with the CustomListView.
        if (PrirotorEPGApp.isTablet()) {
            categoryCollectionView = (GridView) v.findViewById(R.id.category_detail_gridview);
        } else {
            categoryCollectionView = (CustomListView) v.findViewById(R.id.category_detail_listview);
            stickyBottom = (LinearLayout) v.findViewById(R.id.sticky_bottom);
        }
    }

    /**
     * Both slide helpers start the animation and set the final visibility at once; the scroll
     * callbacks read that visibility as the bar's state.
     */
    public void slideToBottom(View view) {
        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        view.startAnimation(slide);
        view.setVisibility(View.GONE);
    }

    public void slideToup(View view) {
        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        view.startAnimation(slide);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpScrolling() {
        // Each direction only animates when the bar is not already in the target state.
        if (stickyBottom.getVisibility() == View.GONE && !hideSortOption) {
            slideToup(stickyBottom);
        }
    }

    @Override
    public void onDownScrolling() {
        if (stickyBottom.getVisibility() == View.VISIBLE && !hideSortOption) {
            slideToBottom(stickyBottom);
        }
    }

    @Override
    public void scrollAtBotttom() {
        if (stickyBottom.getVisibility() == View.GONE && !hideSortOption) {
            slideToup(stickyBottom);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shows the error dialog for the folder URL and hides the loader; the current adapter
        // stays in place.
        AppUtils.showErrorDialog(getActivity(), error, url);
        hideProgressLoader();
    }

    @Override
    public void onResponse(FolderModel response) {

        setCategoryDetails(response);
    }

    /**
     * Stores the new folder URL and reloads it; the response rebuilds the adapter through
     * setCategoryDetails.
     */
    public void refreshView(String url) {
        this.url = url;
        getData(url);
    }

    public void setSelection(View view) {
        ((TextView) view.findViewById(R.id.sort_text)).setTextColor(getActivity().getResources()
                .getColor(R.color.white));
    }

    @Override
    public void onLoginStateChanged() {
        if (categoryCollectionView != null) {
            // After a login change the view returns to the first item and the same folder is
            // requested again.
            categoryCollectionView.setSelection(0);
        }
        refreshView(url);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the page given by the tapped item's action, fetched from the adapter by list
        // position.
        ZNavigationHandler.navigateToPage(getActivity(), detailAdapter.getItem(position).getAction());

    }
}
