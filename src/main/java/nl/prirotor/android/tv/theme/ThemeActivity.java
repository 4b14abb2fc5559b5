/*
 * Shows one theme page fetched from the URL passed in the starting intent. onCreate sets the
 * orientation and layout, looks up the header views, shows a progress dialog and requests the
 * page, with this activity as both success and error listener. onResponse fills the header and
 * hands the page's content swim lane to a StartParentAdapter, while onErrorResponse shows an error
 * dialog for the URL; each dismisses the progress dialog first. The loaded ThemeModel is kept so
 * the how-to-order button can open HowToOrderActivity. The title field is shared with the drawer's
 * search-back callback so the action bar title can be restored.
 */
package nl.prirotor.android.tv.theme;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.mobvolley.MobHttpVolley;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.common.Constants;
import nl.prirotor.android.common.PrirotorProgressDialog;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.howtoorder.HowToOrderActivity;
import nl.prirotor.android.tv.json.model.MenuComponent;
import nl.prirotor.android.tv.json.model.SwimLaneComponent;
import nl.prirotor.android.tv.json.model.ThemeHeaderComponent;
import nl.prirotor.android.tv.json.model.ThemeModel;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.tv.start.StartParentAdapter;
import nl.prirotor.android.utils.AppUtils;

/**
 * A theme or provider page, loaded from the URL in the extras (Constants.URL): a header with
 * background image, title, description, summation, price and how-to-order button, above the
 * page's swim lane. Tablets use sensor landscape and phones portrait.
 */
public class ThemeActivity extends DrawerMenuActivity implements Response.Listener<ThemeModel>,
		Response.ErrorListener, View.OnClickListener {

	/**
	 * Request address read from the intent in onCreate and reused by onErrorResponse for the error
	 * dialog.
	 */
	private String url;
	/**
	 * Current action bar title: the back label until a page loads, then the page label, which the
	 * search-back callback sets again.
	 */
	private String title;
	/**
	 * Null until onResponse gets a non-null page, so onClick does nothing before then.
	 */
	private ThemeModel theme;
	/**
	 * Non-null only while the request is outstanding; hideProgressDialog clears it, so a second
	 * dismissal does nothing.
	 */
	private PrirotorProgressDialog progressDialog;
	private NetworkImageView background;
	private TextView headerTitle;
	private TextView description;
	private TextView summation;
	private TextView price;
	private Button howToOrderButton;
	private ListView swimLaneList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PrirotorEPGApp.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.theme_layout);
		initDrawerMenu(new OnSearchBackListener() {
			@Override
			public void onSearchBack() {
				setTitle(title);
			}
		});
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		title = getString(R.string.lbl_back);
		setTitle(title);

		background = (NetworkImageView) findViewById(R.id.theme_background);
		headerTitle = (TextView) findViewById(R.id.theme_title);
		description = (TextView) findViewById(R.id.theme_description);
		summation = (TextView) findViewById(R.id.theme_summation);
		price = (TextView) findViewById(R.id.theme_price);
		howToOrderButton = (Button) findViewById(R.id.theme_how_to_order_button);
		howToOrderButton.setOnClickListener(this);
		swimLaneList = (ListView) findViewById(R.id.theme_swimlane_list);

		// The starting intent must carry extras holding Constants.URL, since getExtras() is
		// dereferenced directly.
		url = getIntent().getExtras().getString(Constants.URL);
		progressDialog = PrirotorProgressDialog.show(this, "", "");
		HttpRequests.getThemeComponent(this, url, this, this, null);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		hideProgressDialog();
		AppUtils.showErrorDialog(this, error, url);
	}

	@Override
	public void onResponse(ThemeModel response) {
		hideProgressDialog();
		// A null page leaves the views as the layout gives them, with only the dialog dismissed.
		if (response == null) {
			return;
		}
		theme = response;
		// The screen name joins component and label, e.g. component "theme" and label "Sport" give
		// "/theme/Sport".
		AppUtils.sendScreenNameAnalytics("/" + response.getComponent() + "/" + response.getLabel());
		title = response.getLabel();
		setTitle(title);

		ThemeHeaderComponent header = response.getHeader();
		// Without a header the header views keep what the layout gives them.
		if (header != null) {
			background.setImageUrl(header.getBackgroundImageUrl(), MobHttpVolley.getImageLoader(this));
			headerTitle.setText(header.getLabel());
			description.setText(header.getDescriptionLabel());
			summation.setText(header.getSummationLabel());
			price.setText(header.getPriceLabel());
			if (header.getHowToOrderButton() != null) {
				howToOrderButton.setVisibility(View.VISIBLE);
				howToOrderButton.setText(header.getHowToOrderButton().getLabel());
			} else {
				howToOrderButton.setVisibility(View.GONE);
			}
		}

		// The page has a single swim lane, shown with the rows of the start page.
		List<SwimLaneComponent> swimLanes = new ArrayList<SwimLaneComponent>();
		// Without content the adapter gets an empty list and shows no rows.
		if (response.getContent() != null) {
			swimLanes.add(response.getContent());
		}
		swimLaneList.setAdapter(new StartParentAdapter(this, swimLanes));
	}

	/**
	 * Opens the ordering explanation for the theme.
	 */
	@Override
	public void onClick(View v) {
		// theme is null until the page has loaded, so a tap before that is ignored.
		if (v.getId() == R.id.theme_how_to_order_button && theme != null) {
			AppUtils.sendEventAnalytics(AnalyticsEventCategory.HOWTOORDER, AnalyticsEventAction.OPEN,
					theme.getLabel(), null);
			Intent intent = new Intent(this, HowToOrderActivity.class);
			// The button model is read through the header; onResponse only makes the button
			// visible when that model exists.
			intent.putExtra("order_title", theme.getHeader().getHowToOrderButton().getContentTitleLabel());
			intent.putExtra("gaMetadata", theme.getLabel());
			startActivity(intent);
			// On phones it slides in from the bottom, as it slides out on back.
			if (!PrirotorEPGApp.isTablet()) {
				overridePendingTransition(R.anim.slide_in_bottom, 0);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			// The Up arrow closes this screen.
			case android.R.id.home:
				// finish returns to whatever screen opened this one.
				finish();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public void onMenuLoaded(MenuComponent defaultItem, int pos) {
	}

	private void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
