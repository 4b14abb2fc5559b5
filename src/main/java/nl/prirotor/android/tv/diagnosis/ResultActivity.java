/*
 * Shows diagnosis progress and results on phones; on tablets it finishes right after setting its
 * content, since there the results appear in DiagActivity's result frame. On phones it locks
 * portrait, puts a custom title view in the action bar, creates or reuses the ResultFragment and
 * wires the start-again button to restart it. The fragment reports back through the
 * ResultFragmentListeners callbacks, which toggle the progress label, progress bar and start-again
 * button between the running and finished states.
 */
package nl.prirotor.android.tv.diagnosis;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class ResultActivity extends DrawerMenuActivity implements ResultFragment.ResultFragmentListeners {

	/**
	 * Set in onCreate on phones only, either newly created or taken back from the fragment
	 * manager.
	 */
	private ResultFragment resultFragment;
	private TextView labelDueTesting;
	private ProgressBar progressBar;
	private Button buttonStartAgain;

	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.diagnosis_app_menu_label));
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(" " + getResources().getString(R.string.diagnosis_app_menu_label));
		setContentView(R.layout.diagnosis_result);
		initDrawerMenu(new OnSearchBackListener() {
			@Override
			public void onSearchBack() {
				setTitle(" " + getResources().getString(R.string.diagnosis_app_menu_label));
			}
		});

		if(PrirotorEPGApp.isTablet()) {
			finish();
		} else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// The title view is inflated without a parent and given the heading font and the
			// activity title before it becomes the action bar's custom view.
			View v = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_indicator_holo,null);
			Typeface fontMuseoThree = PrirotorEPGApp.getMuseoFontTopHeading();
			((TextView)v.findViewById(R.id.tabs_title)).setTypeface(fontMuseoThree);
			((TextView)v.findViewById(R.id.tabs_title)).setText(getTitle());
			getSupportActionBar().setCustomView(v);

			labelDueTesting = (TextView)findViewById(R.id.lbl_diagnosis_text_due_processing);
			progressBar = (ProgressBar)findViewById(R.id.diagnosis_progress_bar);
			buttonStartAgain = (Button)findViewById(R.id.diagnosis_button_start_again);
			buttonStartAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// if diagnosis press start again button
					AppUtils.publishStaticsInfo(ComScoreEvent.MEER_DIAGNOSE_OPNIEUW, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.DIAGNOSE_OPNIEUW, null);
					// Restarts the same fragment instance instead of creating a new one.
					resultFragment.startDiagnosis();
				}
			});
			// A null bundle means a first start; after a configuration change the fragment manager
			// has already restored the fragment, so adding another would put two in the frame.
			if (savedInstanceState == null) {
				resultFragment = new ResultFragment();
				// The intent extras become the fragment's arguments.
				resultFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().add(R.id.dignosis_result_frame, resultFragment).commit();
			} else {
				// Reuse the fragment restored by the fragment manager.
				resultFragment = (ResultFragment) getSupportFragmentManager().findFragmentById(R.id.dignosis_result_frame);
			}
		}
	}

	@Override
	public void onFinishDiagnosis() {
		buttonStartAgain.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the views' space, so the layout does not shift between
		// runs.
		progressBar.setVisibility(View.INVISIBLE);
		labelDueTesting.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onProgressResult(int progress) {
		progressBar.setProgress(progress);
	}

	/**
	 * Starting the diagnosis. Shows the progress views, hides the start again
	 * button and sets the progress maximum.
	 */
	@Override
	public void onStartDiagnosis(int maxProgress) {

		labelDueTesting.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		buttonStartAgain.setVisibility(View.INVISIBLE);
		// Later progress values are measured against this maximum: with a maximum of 5,
		// onProgressResult(3) fills three fifths of the bar.
		progressBar.setMax(maxProgress);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ZIGGOLOGO, null);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
