/*
 * Loads a provider overview from the URL passed in the fragment arguments and shows the providers
 * as image tiles in a grid. The fragment is its own Volley listener and error listener, so both
 * outcomes of the request arrive in the callbacks below. The progress loader is shown before each
 * request and hidden in either callback. A login state change scrolls the grid back to the top and
 * sends the same request again.
 */
package nl.prirotor.android.tv.providers;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.common.Constants;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.ZNavigationHandler;
import nl.prirotor.android.tv.json.model.ProvidersOverviewModel;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

/**
 * Loads the providers overview.
 *
 */
public class ProvidersOverviewFragment extends BaseFragment implements Response.Listener<ProvidersOverviewModel>,
        Response.ErrorListener, AdapterView.OnItemClickListener {

    private GridView gridView;
    private String url;
    private ProviderOverviewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.provider_overview_fragment, container, false);
        // The arguments must hold Constants.URL. initProviders reuses this value on every reload,
        // including the one after a login change.
        url = getArguments().getString(Constants.URL);
        gridView = (GridView) v.findViewById(R.id.provider_grid_view);
        // Column count by device: a 10-inch tablet gets 5, any other tablet gets 4, and a phone
        // gets 2.
        if (PrirotorEPGApp.isTablet() && PrirotorEPGApp.isIs10InchTab()) {
            gridView.setNumColumns(5);
        } else if (!PrirotorEPGApp.isTablet()) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(4);
        }
        gridView.setOnItemClickListener(this);
        initProviders();
        return v;
    }

    private void initProviders() {
        showProgressLoader();
        HttpRequests.getProviderOverviewComponent(getActivity(), url, this, this, null);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Cyrarex", "Error Provider: " + error.getMessage());
        hideProgressLoader();
    }

    @Override
    public void onResponse(ProvidersOverviewModel response) {
        // send screen analytics
        if(null != response) {
            // The screen name is "/" + component + "/" + label; for example, component "providers"
            // and label "all" give "/providers/all".
            AppUtils.sendScreenNameAnalytics("/"+response.getComponent()+"/"+response.getLabel());
        }
        // A new adapter is set only when the whole nested content chain is present. Otherwise the
        // grid keeps whatever adapter it already had, which is none after the first load.
        if (null != response && null != response.getContent() && null != response.getContent().getContent()) {
            adapter = new ProviderOverviewAdapter(getActivity(), response.getContent().getContent().getItems());
            gridView.setAdapter(adapter);
        }
        hideProgressLoader();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked tile's action is passed unchanged to ZNavigationHandler, which decides where
        // to go.
        ZNavigationHandler.navigateToPage(getActivity(), adapter.getItem(position).getAction());
    }

    @Override
    public void onLoginStateChanged() {
        if(null != gridView) {
            gridView.setSelection(0);
        }
        initProviders();
    }

}
