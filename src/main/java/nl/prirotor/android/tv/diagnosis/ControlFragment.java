/*
 * Drives the diagnosis control panel: the start button sends an analytics event and starts a
 * diagnosis, which on tablets places or reuses a ResultFragment in the result frame and on phones
 * opens ResultActivity. The ResultFragmentListeners callbacks then move the panel through its
 * states: onStartDiagnosis hides the start label and button and shows the progress area,
 * onProgressResult advances the bar, and onFinishDiagnosis brings the button back as a start-again
 * button. On tablets DiagActivity forwards these callbacks here. The diagnosisCompleted flag
 * decides whether the start or the start-again event is sent.
 */
package nl.prirotor.android.tv.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * Fragment that contains controls for starting and displaying result of a
 * diagnosis. ControlFragment is used on DiagActivity and implements
 * ResultFragmentListeners to provide feedback on current processing status.
 */
public class ControlFragment extends Fragment implements ResultFragment.ResultFragmentListeners {

    /**
     * Text fields that displays progress messages.
     */
    private TextView labelStart, labelProgress;
    /**
     * Button to start diagnose operation.
     */
    private Button buttonStart;
    /**
     * Container layout for progress message label and progress bar.
     */
    private LinearLayout progressLayout;
    /**
     * Like progressLayout and labelProgress, assigned only on tablets, so it stays null on phones.
     */
    private ProgressBar progressBar;
    
    /**
     * Keeps track of whether a diagnosis was already started.
     */
    private boolean diagnosisCompleted = false;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout parameters from the XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.diagnosis_control, null);
        labelStart = (TextView) view
                .findViewById(R.id.lbl_diagnosis_start_text);
        labelStart.setVisibility(View.VISIBLE);
        // Progress views are looked up only on tablets; on phones the progress is shown in
        // ResultActivity.
        if (PrirotorEPGApp.isTablet()) {
        	progressLayout = (LinearLayout) view.findViewById(R.id.diagnosis_progress_layout);
            progressLayout.setVisibility(View.GONE);
            labelProgress = (TextView) view
                    .findViewById(R.id.lbl_diagnosis_processing);
    
    		progressBar = (ProgressBar) view
    		.findViewById(R.id.diagnosis_progress_bar);
        }

        buttonStart = (Button) view.findViewById(R.id.diagnosis_button_start);

        buttonStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //Start diagnosis.
                startDiagnosis();
                // Set after startDiagnosis runs, so the first click sends the start event and
                // every later click sends the start-again event.
                diagnosisCompleted = true;
            }
        });

        return view;
    }
    
    @Override
    public void onDestroyView() {
    	
    	super.onDestroyView();
    }

    /**
     * Starts a new diagnosis.
     */
    private void startDiagnosis() {
    	
    	if(diagnosisCompleted) {
    		// if diagnosis press start again button
    		AppUtils.publishStaticsInfo(ComScoreEvent.MEER_DIAGNOSE_OPNIEUW,AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.DIAGNOSE_OPNIEUW,null);
    	}  else {
    		AppUtils.publishStaticsInfo(ComScoreEvent.MEER_DIAGNOSE_START,AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.DIAGNOSE_START,null);
    	}
    	
        if (PrirotorEPGApp.isTablet()) {

            // An existing result fragment is reused, so a second click restarts it instead of
            // stacking a new one.
            ResultFragment resultFragment = (ResultFragment) getFragmentManager().findFragmentById(R.id.dignosis_result_frame);
            if (resultFragment == null) {

                ResultFragment newResultFragment = new ResultFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // replace rather than add keeps at most one fragment in the result frame.
                ft.replace(R.id.dignosis_result_frame, newResultFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();

            } else {
                // fragment already added - start diagnosis.
                resultFragment.startDiagnosis();
            }

        } else {
        	Intent intent = new Intent();
        	intent.setClass(getActivity(), ResultActivity.class);
        	startActivity(intent);
        }
    }

    @Override
    public void onStartDiagnosis(int maxProgress) {
    	// The bar is null on phones, hence the check; when present it restarts from 0 under the
    	// new maximum.
    	if(progressBar != null) {
    		progressBar.setProgress(0);
    		progressBar.setMax(maxProgress);
    	}

        labelStart.setVisibility(View.GONE);
        buttonStart.setVisibility(View.GONE);

        progressLayout.setVisibility(View.VISIBLE);
        labelProgress.setText(R.string.lbl_diagnosis_text_due_processing);
        buttonStart.setText(R.string.lbl_diagnosis_button_start);
    }

    @Override
    public void onFinishDiagnosis() {

        buttonStart.setVisibility(View.VISIBLE);
        labelProgress.setText(R.string.lbl_diagnosis_text_finish_processing);
        buttonStart.setText(R.string.lbl_diagnosis_button_start_again);
    }

    @Override
    public void onProgressResult(int current) {
    	
    	// Relies on the tablet views from onCreateView, as the other two callbacks do.
    	progressBar.setProgress(current);
    }
}
