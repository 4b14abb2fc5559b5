/*
 * Loads a folder tree from the URL passed in the fragment arguments and shows its folders in a
 * list, which can drill down into subfolders in place. The request is sent with this fragment as
 * both success and error callback, so the result arrives in onResponse or onErrorResponse, and
 * both hide the progress loader. A click on a folder that has subfolders swaps the adapter's data
 * to those subfolders and records the top-level index in primaryPosition. A click on a folder
 * without subfolders only goes to the registered listener. notifyAdapter later restores the
 * top-level list and its selection. registerForListener must be called before any click, and
 * notifyAdapter needs the data to have loaded first, since it uses the adapter.
 */
package nl.prirotor.android.tv.categories;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.common.Constants;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.FolderBrowserModel;
import nl.prirotor.android.tv.json.model.FolderComponent;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

public class CategoryListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, Response.Listener<FolderBrowserModel>, Response.ErrorListener {

    public interface CategoryFragmentListener {
        public void onItemClickedListener(FolderComponent component, boolean atSubFolder);
    }

    private CategoryFragmentListener listener;

    private List<FolderComponent> categoryList;

    private ListView listView;

    private CategoryListAdapter categoryListAdapter;

    private String url;

    /**
     * Stays -1 until a top-level folder with subfolders is opened, and notifyAdapter only restores
     * the selection when it is above -1.
     */
    private int primaryPosition = -1;

    /**
     * Becomes true on the first drill-down and is passed to the listener on every click; only
     * notifyAdapter sets it back.
     */
    private boolean atSecondLevel;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.category_list_layout, container, false);
        listView = (ListView) v.findViewById(R.id.category_list);
        listView.setOnItemClickListener(this);
        if (!PrirotorEPGApp.isTablet()) {
            listView.setDivider(getActivity().getResources().getDrawable(R.drawable.all_separator));
        }
        // Without arguments no URL is read and no request is sent, so the list stays empty.
        if (getArguments() != null) {
            url = getArguments().getString(Constants.URL);
            getData();
        }
        return v;
    }

    private void getData() {
        showProgressLoader();
        HttpRequests.getFolderBrowserComponent(getActivity(), url, this, this, null);
    }

    private void setCategoryList(final FolderBrowserModel folderBrowserModel) {

        // Falls back to the first row when no folder is marked default; if several are marked, the
        // last wins, e.g. defaults at 1 and 3 give 3.
        int defaultSelection = 0;
        // A null model or a detached activity skips building the list, but the loader is still
        // hidden below.
        if (folderBrowserModel != null && getActivity() != null) {
            ((CategoryActivity) getActivity()).setActionBarTitle(folderBrowserModel.getLabel());
            categoryList = folderBrowserModel.getFolders();
            if (PrirotorEPGApp.isTablet()) {
                ((CategoryActivity) getActivity()).setDefaultDetail(categoryList);
            }
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).isDefault()) {
                    defaultSelection = i;
                }
            }
            categoryListAdapter = new CategoryListAdapter(getActivity(), categoryList);
            listView.setAdapter(categoryListAdapter);
            categoryListAdapter.setSelectedPosition(defaultSelection);
        }
        hideProgressLoader();
    }

    public void registerForListener(CategoryFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks fail fast when registerForListener has not been called.
        if (listener == null) {
            throw new IllegalArgumentException("Please Pass Listener");
        }
        categoryListAdapter.setSelectedPosition(position);
        // Drill-down branch: primaryPosition is taken only from the top level. For example,
        // clicking row 2 at the top and then row 0 of its subfolders leaves primaryPosition at 2.
        if (categoryListAdapter.getItem(position).getSubfolders() != null) {
            if (!atSecondLevel) {
                primaryPosition = position;
            }
            atSecondLevel = true;
            listener.onItemClickedListener(categoryListAdapter.getItem(position), atSecondLevel);
            AppUtils.sendScreenNameAnalytics("/" + categoryListAdapter.getItem(position).getComponent() + "/" + categoryListAdapter.getItem(position).getLabel());
            // Only the adapter's data changes; categoryList keeps the top-level folders so
            // notifyAdapter can restore them.
            categoryListAdapter.notifyDataSetChanged(categoryListAdapter.getItem(position).getSubfolders());
        } else {
            // A leaf item reports the current level flag without changing the list.
            listener.onItemClickedListener(categoryListAdapter.getItem(position), atSecondLevel);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("ExampleStudio", "Erro CategoryListFragment " + error.getMessage());
        // The failing URL is passed along to the error dialog.
        AppUtils.showErrorDialog(getActivity(), error, url);
        hideProgressLoader();
    }

    @Override
    public void onResponse(FolderBrowserModel response) {
        if (response != null) {
            AppUtils.sendScreenNameAnalytics("/" + response.getComponent() + "/" + response.getLabel());
        }
        setCategoryList(response);
    }

    /**
     * Shows the top-level folders again and re-selects the remembered top-level row; the caller
     * decides the new level flag.
     */
    public void notifyAdapter(final boolean isAtSubFolder) {
        if (primaryPosition > -1) {
            categoryListAdapter.setSelectedPosition(primaryPosition);
        }
        atSecondLevel = isAtSubFolder;
        categoryListAdapter.notifyDataSetChanged(categoryList);
    }

    @Override
    public void onLoginStateChanged() {
        // Refetches the data after a login change, but only when the fragment was created with
        // arguments.
        if (getArguments() != null) {
            getData();
        }
    }
}
