/*
 * Lets the user pick a region by typing a name or by using the device location, then shows that
 * region's channels and saves the choice. Each keystroke runs a region name search and fills the
 * result list. A location fix instead looks up regions near its coordinates and shows the first
 * one. Tapping a result hides the search UI and loads that region's channels asynchronously. Close
 * stores the region id under "REGION_ID_KEY" and publishes analytics, while cancel reloads
 * channels for the stored id before finishing. The updateLocationList flag, shared by the location
 * callback and the text watcher, lets a location result fill the search only until the user types
 * or a lookup answers.
 */
package nl.prirotor.android.tv.channelpref;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Regions;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class RegionSearchActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, LocationListener{
	private TextWatcher watcher = new RegionSearchTextWatcher();
	private EditText searchField;
	private RegionSearchResultAdapter searchAdapter;
	private RegionChannelListAdapter adapter;
	private ListView searchListView, channelResultList;
	private ImageView currentLocationButton;
	/**
	 * Set when a search result is tapped; read by the channel header and by the close button,
	 * which saves its id.
	 */
	private Regions selectedRegion;
	private TextView errorMessage;
	private LocationManager locationManager;
	/**
	 * Provider used by the current-location button: GPS when it is enabled, otherwise the best
	 * enabled provider for an empty Criteria, or null when there is none.
	 */
	private String provider;
	/**
	 * True lets the next location fix fill the search field. It is cleared by any text change or
	 * location reply and set again when the location button is pressed with GPS on.
	 */
	private boolean updateLocationList = true;
	private Button searchClearButton;
	private ProgressDialog progressDialog;
	private Button cancelButton, closeButton;
	private LinearLayout buttonLayout, searchLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.region_search_layout);
		setTitle(R.string.select_town);

		searchField = (EditText) findViewById(R.id.region_search_edit);
		searchAdapter = new RegionSearchResultAdapter(this,R.layout.region_search_list_item);

		searchClearButton = (Button) findViewById(R.id.region_search_clear);
		currentLocationButton = (ImageView) findViewById(R.id.current_location);
		currentLocationButton.setOnClickListener(this);
		errorMessage = (TextView) findViewById(R.id.error_message);

		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		searchListView = (ListView) findViewById(R.id.region_search_list);
		channelResultList = (ListView) findViewById(R.id.channel_result_list);
		channelResultList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		closeButton = (Button) findViewById(R.id.close_button);
		
		searchClearButton.setOnClickListener(this);
		searchClearButton.setVisibility(View.INVISIBLE);

		searchLinearLayout = (LinearLayout) findViewById(R.id.search_linear_layout);
		
		closeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(this);

		searchField.addTextChangedListener(watcher);
		// Location updates start at creation so a fix can prefill the search before the user types
		// anything.
		checkLocation();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.sendScreenNameAnalytics(RegionSearchActivity.class.getSimpleName());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	/**
	 * Network updates are always requested; GPS is added when enabled, otherwise the best enabled
	 * provider, and with none the location button is disabled. A minTime of 0 and a minDistance of
	 * 1 metre pass nearly every fix to onLocationChanged.
	 */
	private void checkLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			Toast.makeText(this, "Location Manager niet beschikbaar", Toast.LENGTH_SHORT).show();
		}else {
			provider = LocationManager.GPS_PROVIDER;
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 1, this);
			if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationManager.requestLocationUpdates(provider, 0, 1, this);
			}else {
				provider = locationManager.getBestProvider(new Criteria(), true);
				if (provider == null) {
					currentLocationButton.setEnabled(false);
				}else {
					locationManager.requestLocationUpdates(provider, 0, 1, this);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the provider choice is refreshed here; updates removed in onPause are requested
		// again only by the location button.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			provider = LocationManager.GPS_PROVIDER;
		}
	}
	protected void onPause() {
		super.onPause();
		// Removes every registration for this listener, the network one included.
		locationManager.removeUpdates(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Regions region = searchAdapter.getItem(position);

		// Kept in a field so the asynchronous load callbacks can dismiss it.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

		searchListView.setVisibility(View.GONE);
		searchLinearLayout.setVisibility(View.GONE);
		String title = region.getName();
		// Long names are cut to 18 characters plus an ellipsis, so a 25-character name becomes a
		// 21-character title.
		if (title != null && title.length() > 18) {
			title = title.substring(0, 18) + "...";
		}
		setTitle(title);

		selectedRegion = region;
		// On error only the dialog is dismissed; the search UI stays hidden and no channels are
		// shown.
		PrirotorDataManagerFactory.getInstance().getRegionalChannel(region.getId().toString(), new DataLoadListener() {
			@Override
			public void onDataLoad(List<? extends PrirotorEntity> result) {
				showRegionalChannels((List<Channel>) result);
			}

			@Override
			public void onError(Exception exception) {
				Log.e("RegionSearchActivity", "error: " + exception.getMessage());
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * The dialog is dismissed first in every case. A null list leaves the screen with neither
	 * search UI nor channels.
	 */
	private void showRegionalChannels(List<Channel> channels) {
		progressDialog.dismiss();
		if (channels != null) {
			adapter =  new RegionChannelListAdapter(this, channels);
			buttonLayout.setVisibility(View.VISIBLE);
			TextView header = new TextView(this);
			header.setText(channels.size() + " zenders gevonden voor " + selectedRegion.getName());
			header.setPadding(20, 10, 0, 20);
			// The header becomes position 0 of the channel list, above the channel rows.
			channelResultList.addHeaderView(header);
			channelResultList.setAdapter(adapter);
			channelResultList.invalidate();
		}
	}

	/**
	 * Replaces whatever the name search listed with this single region.
	 */
	private void showLocationSearchResult(Regions region) {
		searchListView.setVisibility(View.VISIBLE);
		searchAdapter.clear();
		searchAdapter.add(region);
		searchAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		
		// Mode 0 is private mode; only the cancel and close branches use these preferences.
		SharedPreferences dbLastUpdateValues = PrirotorEPGApp.getAppContext().getSharedPreferences("db_last_update_date",0);
		if (v.getId() == R.id.current_location) {
			// With GPS on, the flag is re-armed so the next fix refills the search. With GPS off
			// only an alert is shown, even when network location would work.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				AppUtils.publishStaticsInfo(ComScoreEvent.MEER_REGIO_SEARCH, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.REGIO_SEARCH, null);
				updateLocationList = true;
				locationManager.requestLocationUpdates(provider, 0, 1, this);
			}else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setIcon(R.drawable.notification_icon);
				alertDialog.setPositiveButton(getResources().getString(R.string.lbl_ok), null);
				alertDialog.setMessage(getResources().getString(R.string.lbl_gps_off));
				alertDialog.setTitle(getResources().getString(R.string.app_name));
				alertDialog.show();
			}
		}else if(v.getId() == cancelButton.getId()) {

			// Reloads channels for the stored region id, which is null if none was ever saved, and
			// finishes whether the load succeeds or fails.
			progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
			PrirotorDataManagerFactory.getInstance().getRegionalChannel(dbLastUpdateValues.getString("REGION_ID_KEY", null), new DataLoadListener() {
				public void onError(Exception exception) {
					progressDialog.dismiss();
					RegionSearchActivity.this.finish();
				}
				public void onDataLoad(List<? extends PrirotorEntity> result) {
					progressDialog.dismiss();
					RegionSearchActivity.this.finish();
				}
			});

		}else if(v.getId() == closeButton.getId()) {
			// commit writes synchronously, so the new id is stored before the activity finishes.
			SharedPreferences.Editor valuesEditor = dbLastUpdateValues.edit();
			valuesEditor.putString("REGION_ID_KEY", selectedRegion.getId().toString());
			valuesEditor.commit();
			HashMap<String, String> paras = new HashMap<String, String>();
			StringBuilder paravalue = new StringBuilder();
			// The value starts with a comma, then each normalized name followed by a space: two
			// channels A and B give ",A B ", and no channels give an empty string.
			if(adapter != null && adapter.getChannels().size() > 0) {
				paravalue.append(",");
				for (Channel channel : adapter.getChannels()) {
					paravalue.append(AppUtils.normalizeForSiteState(channel.getName()) + " ");
				}
			}
			paras.put("gemeente", AppUtils.normalizeForSiteState(selectedRegion.getName()));
			paras.put("channel", paravalue.toString());
			
			AppUtils.publishStaticsInfo(ComScoreEvent.MEER_REGIO_TOEVOEGEN, paras, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.MEER_REGIO_TOEVOEGEN);
			
			RegionSearchActivity.this.finish();
		}else if(v.getId() == searchClearButton.getId()){
			searchField.setText("");
		}
	}


	protected void onDestroy() {
		// Runs whenever the activity ends, by cancel, close or back, so channel preferences are
		// refreshed in each case.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_REFRESH_CHANNEL_PREFERENCE);
		super.onDestroy();
	}

	/**
	 * The flag is checked again inside the callback because typing may clear it while the lookup
	 * runs. Any reply, even an empty one, clears it so later fixes are ignored, while errors leave
	 * it set so a later fix retries.
	 */
	public void onLocationChanged(Location location) {
		if (location != null && updateLocationList) {
			PrirotorDataManagerFactory.getInstance().getRegionsByLocation(location.getLatitude(), location.getLongitude(), null, new DataLoadListener() {
				@Override
				public void onDataLoad(List<? extends PrirotorEntity> result) {
					List<Regions> regions = (List<Regions>) result;
					if (updateLocationList) {
						if (regions != null && regions.size() > 0) {
							// Setting the text fires the text watcher, which clears the flag and
							// runs a name search; showLocationSearchResult then narrows the list
							// to this one region.
							searchField.setText(regions.get(0).getName());
							showLocationSearchResult(regions.get(0));
						}else {
							errorMessage.setVisibility(View.VISIBLE);
							searchListView.setVisibility(View.GONE);
						}
					}
					updateLocationList = false;
				}

				@Override
				public void onError(Exception exception) {
				}
			});
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private final class RegionSearchTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * The search runs on the calling thread for every change, including text set by a location
		 * result or the clear button. Empty text only hides the clear button and leaves the list
		 * empty.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateLocationList = false;
			searchListView.setVisibility(View.VISIBLE);
			errorMessage.setVisibility(View.GONE);
			searchAdapter.clear();

			if (s.length() > 0) {
				searchClearButton.setVisibility(View.VISIBLE);
				List<Regions> regions = PrirotorDataManagerFactory.getInstance().searchRegions(s.toString());
				if (regions.size() > 0) {
					for(Regions item : regions){
						searchAdapter.add(item);
					}
				} else {
					errorMessage.setVisibility(View.VISIBLE);
				}
			}else {
				searchClearButton.setVisibility(View.INVISIBLE);
			}
			searchAdapter.notifyDataSetChanged();
		}

	}
}
