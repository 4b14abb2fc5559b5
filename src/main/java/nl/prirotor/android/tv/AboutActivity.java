/*
 * Shows the about screen: a custom action-bar title view and an HTML intro whose links can be
 * tapped, with one intro text for tablets and another for phones. The activity registers with the
 * app's state manager in onCreate and unregisters in onDestroy. In between, it finishes itself
 * when the manager sends event type 25 naming this class.
 */
package nl.prirotor.android.tv;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import nl.prirotor.android.util.AnalyticsTracker;
import nl.prirotor.android.util.TrackingEvent;
import nl.prirotor.android.state.management.StateEvent;
import nl.prirotor.android.state.management.StateListener;
import nl.prirotor.android.state.management.PrirotorEPGApp;

public class AboutActivity extends SherlockActivity implements StateListener  {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(" " + this.getResources().getString(R.string.about_app_menu_label));
		setContentView(R.layout.about);
		
		PrirotorEPGApp.getStateManager().addListener(this);

		// Only on phones are the up arrow and the custom view switched on and the stock title
		// hidden.
		if (!PrirotorEPGApp.isTablet()) {
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			this.getSupportActionBar().setDisplayShowCustomEnabled(true);
			this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		LayoutInflater vi =  (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = vi.inflate(R.layout.tab_indicator_holo, null);
		((TextView)myView.findViewById(R.id.tabs_title)).setTypeface(PrirotorEPGApp.getTitleTypeface());
		((TextView)myView.findViewById(R.id.tabs_title)).setText(this.getTitle());
		this.getSupportActionBar().setCustomView(myView);
		
		TextView intro = (TextView) this.findViewById(R.id.about_intro);
		if(PrirotorEPGApp.isTablet()){
			intro.setText(Html.fromHtml(this.getString(R.string.about_intro)));
		}else{
			intro.setText(Html.fromHtml(this.getString(R.string.about_app_phone)));
		}
		// Without LinkMovementMethod, the links built by Html.fromHtml would show but would not
		// respond to taps.
		intro.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The up arrow (android.R.id.home) records a tracking event and closes this screen; every
		// other item goes to the superclass.
		switch (item.getItemId()) {
	        case android.R.id.home:
	            // app icon in action bar clicked; go home
	        	AnalyticsTracker.trackEvent(TrackingEvent.ZIGGOLOGO);
	            finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	protected void onDestroy() {
		PrirotorEPGApp.getStateManager().removeListener(this);
		super.onDestroy();
	}
	
	@Override
	public final void onActivityEvent(final StateEvent se, final int eventType) {
		// The activity name is compared, ignoring case, with this class's fully qualified name, so
		// events aimed at other screens are ignored.
		if (eventType == 25
				&& se.getActivityName().equalsIgnoreCase(AboutActivity.class.getName())) {
			finish();
		}
	}
	
}
