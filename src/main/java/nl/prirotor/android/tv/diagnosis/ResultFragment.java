/*
 * Shows a list of network and account diagnosis checks, runs them one after another on a
 * background timer thread and lets the hosting activity follow progress through
 * ResultFragmentListeners. onActivityCreated builds the tests, wires the adapter and footer, then
 * calls startDiagnosis, which schedules a DiagnosisTask. The task calls each test's doTest off the
 * UI thread and posts progress and list refreshes back to the UI thread. The volatile cancel flag,
 * set in onStop, is shared between the UI thread, the timer thread and the download loop so that
 * running work can stop early.
 */
package nl.prirotor.android.tv.diagnosis;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.http.URLFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.signupflow.AccountDetailsActivity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Compatibility;

import org.json.JSONObject;

/**
 * Represents the fragment which has the diagnosis test run view..
 *
 */
public class ResultFragment extends ListFragment {

    private static final String TAG = ResultFragment.class.getSimpleName();
    

    /**
     * Ordered list of checks; its order is both the row order in the list and the order in which
     * DiagnosisTask runs them.
     */
    private List<DiagnosisTest> diagnosisTests;
    private ResultListAdapter adapter;
    private View footer;
    
    /**
     * Created in onActivityCreated; startDiagnosis needs it, and onDestroyView cancels it.
     */
    private Timer timer;
    private ResultFragmentListeners listeners;
    /**
     * Written on the UI thread in onStop and read on the timer thread, which is why it is
     * volatile.
     */
    private volatile boolean cancel = false;
    
    /**
     * Static, so its value is shared by all instances of this fragment and outlives the one that
     * set it.
     */
    private static boolean isCustomerPackageOn;

    /**
     * The host activity must implement this; onAttach enforces it. onStartDiagnosis gets the
     * number of tests, and onProgressResult gets a count that rises from 0 up to that number.
     */
    public interface ResultFragmentListeners {
        public void onStartDiagnosis(int length);
        public void onProgressResult(int pos);
        public void onFinishDiagnosis();
    }
    
    /**
     * Must run while the fragment is attached, because each test's header and comment are resolved
     * with getString here.
     */
    private void createDiagnosisTests() {
        diagnosisTests = new ArrayList<DiagnosisTest>();
        
        diagnosisTests.add(new DiagnosisTest(getString(R.string.message_diagnosis_test_login_header), getString(R.string.message_diagnosis_test_login_comment)) {
            @Override
            public void doTest() {
                
                // Passes only when the customer package request returns HTTP 200 and the user is
                // also logged in; any other status code fails the check.
                isCustomerPackageOn =TraxisLoginApiFactory.getInstance().getCustomerPackages(null) == HttpURLConnection.HTTP_OK;

                if (AppUtils.isUserLoggedIn() && isCustomerPackageOn) {
                    setState(State.SUCCESS);
                    setShowingComment(false);
                } else {
                    setState(State.FAIL);
                    setShowingComment(true);
                }
            }
        });
        
        // Three outcomes: success when logged in, subscribed and online. The comment is shown only
        // when the user is logged in and online but not subscribed. In every other case the test
        // fails without a comment.
        diagnosisTests.add(new DiagnosisTest(getString(R.string.message_diagnosis_test_subscription_header), getString(R.string.message_diagnosis_test_subscription_comment)) {
            @Override
            public void doTest() {
                
                AppUtils.getLoginPrefSharedPreference();
                if (AppUtils.isUserLoggedIn() && AppUtils.isUserSubscribeForInternetAndTv() && PrirotorEPGApp.isNetworkAvailable()) {
                    setState(State.SUCCESS);
                    setShowingComment(false);
                } else if (AppUtils.isUserLoggedIn() && PrirotorEPGApp.isNetworkAvailable()) {
                    setState(State.FAIL);
                    setShowingComment(true);
                } else {
                    setState(State.FAIL);
                    setShowingComment(false);
                }
            }
        });
        
        // Sorts the current connection into a PrirotorIpType, stores it through
        // PrirotorEPGApp.setNetworkType and sets a matching comment.
        DiagnosisTest oohTest = new DiagnosisTest(getString(R.string.message_diagnosis_test_ooh_connected_header), getString(R.string.message_diagnosis_test_connected_comment)) {
            @Override
            public void doTest() {
                  // Wait 3s before querying the IP address type
                try {
                    // This blocks the timer thread, not the UI thread, so the list stays
                    // responsive while it waits.
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                Map<String, Integer> prirotorIpMap = TraxisLoginApiFactory.getInstance().isPrirotorIPAddress(true);
                // If the fragment was detached during the wait or the lookup, the test returns
                // early and leaves its state untouched, because getString would need an attached
                // activity.
                if (getActivity() == null) {
                    return;
                }

                // The map must contain "prirotorIpType"; a missing value cannot be unboxed to the int
                // switch and throws.
                switch (prirotorIpMap.get("prirotorIpType")) {

                case -2: // no connection
                case 400: // no connection

                    PrirotorEPGApp.setNetworkType(PrirotorIpType.NO_CONNECTION);
                    setState(State.FAIL);
                    setComment(getString(R.string.diag_niet_verbonden_met_internet));
                    break;

                case -1:
                case 0:
                    PrirotorEPGApp.setNetworkType(PrirotorIpType.NOT_CONNECTED_TO_VALID_IP_NETWORK);
                    setState(State.FAIL);
                    setComment(getString(R.string.diag_ooh_buitenland));

                    break;

                case 2:
                    PrirotorEPGApp.setNetworkType(PrirotorIpType.CONNECTED_TO_WIFI_HOTSPOT);
                    setState(State.SUCCESS);
                    setComment(getString(R.string.diag_ooh_wifispot));

                    break;
                // Any other type is split further: entitled equal to 0 means third-party Wi-Fi,
                // atHome equal to 0 means out of home, and anything else means the home network.
                // Like prirotorIpType, the entitled key must be present or the unboxing throws.
                default:

                    if (prirotorIpMap.get("entitled") == 0) {
                        PrirotorEPGApp.setNetworkType(PrirotorIpType.CONNECTED_TO_THIRD_PARTY_WIFI);
                        setState(State.SUCCESS);
                        setComment(getString(R.string.diag_ooh_wifispot));
                    }
                    else if (prirotorIpMap.containsKey("atHome")
                            && prirotorIpMap.get("atHome") == 0) {

                        PrirotorEPGApp.setNetworkType(PrirotorIpType.OUT_OF_HOME);
                        setState(State.SUCCESS);
                        setComment(getString(R.string.diag_ooh_wifi));
                    }
                    else {
                        PrirotorEPGApp.setNetworkType(PrirotorIpType.PRIROTOR_NETWORK);
                        setState(State.SUCCESS);
                        setComment(getString(R.string.diag_ooh_inhome));
                    }


                    break;
                }
              // Checked after the switch, so a mobile connection overrides whichever type and
              // comment the switch chose and always counts as success.
              if(PrirotorEPGApp.is3GConnected(getActivity())){
                  PrirotorEPGApp.setNetworkType(PrirotorIpType.MOBILE_NETWORK);
                  setState(State.SUCCESS);
                  setComment(getString(R.string.diag_ooh_mobiel_netwerk));

              }
               
                // In every branch that reaches this line, the comment is shown.
                setShowingComment(true);
                
            }
        };
        diagnosisTests.add(oohTest);

        // The initial comment is formatted with "0" so the row has text before any measurement.
        diagnosisTests.add(new DiagnosisTest(getString(R.string.message_diagnosis_test_speed_header), getString(R.string.message_diagnosis_test_speed_comment, "0")) {
            @Override
            public void doTest() {
        		AppUtils.publishStaticsInfo(ComScoreEvent.MEER_DIAGNOSE_RESULTAAT, AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.DIAGNOSE_RESULTAAT, null);

                DecimalFormat df = new DecimalFormat("0.00");
                
                // Download speed
                double connectionSpeed = 0;
                // The download only runs when an activity is attached and Connectivity reports a
                // fast connection; otherwise connectionSpeed stays 0.
                if(getActivity() != null && Connectivity.isConnected(getActivity()) &&  Connectivity.isConnectedFast(getActivity()) ) {
                    try {
                        connectionSpeed = speedInMbps(downloadTest());
                        // Threshold is 5 Mbps in the units of speedInMbps. For example, 10,485,760
                        // bits/s becomes 10.00 and passes, while 4,194,304 bits/s becomes 4.00 and
                        // falls through to FAIL.
                        if(connectionSpeed >= 5d) {
                            setState(State.SUCCESS);
                            setComment(getString(R.string.message_diagnosis_test_speed_comment, df.format(connectionSpeed)));
                            setShowingComment(true);
                            return;
                        } 
                    } catch (Exception e) {
                        Log.e(TAG, "downloadTest test failed", e);
                    }
                }
                
                // Reached on a slow result, a skipped measurement or an exception; the comment
                // shows the measured value, or 0.00 when nothing was measured.
                if(getActivity() != null) {     
                    setState(State.FAIL);
                    setComment(getString(R.string.message_diagnosis_test_speed_comment, df.format(connectionSpeed)));
                    setShowingComment(true);
                }
            }
        });
        
        // Asks the data manager for a device check and shows the server's "Message" text as the
        // comment. "Unknown", "not_supported" and "not_tested" (in any letter case) count as
        // failure, and any other Result counts as success.
        diagnosisTests.add(new DiagnosisTest(getString(R.string.message_diagnosis_test_device_check_header), getString(R.string.message_diagnosis_test_device_check_comment)) {
            @Override
            public void doTest() {
                try{
                	
                    if(PrirotorEPGApp.isNetworkAvailable()) {
                        JSONObject jsonResult = PrirotorDataManagerFactory.getInstance().sendDeviceCheck();
                        String result = jsonResult.getString("Result");

						if (result != null && (result.equalsIgnoreCase("Unknown") || 
								result.equalsIgnoreCase("not_supported") || 
								result.equalsIgnoreCase("not_tested"))) {
							setState(State.FAIL);
							setComment(jsonResult
									.getString("Message"));
							setShowingComment(true);

						} else {
							setState(State.SUCCESS);
							setComment(jsonResult
									.getString("Message"));
							setShowingComment(true);
						}
                    } else {
                        setState(State.FAIL);
                        setComment(getString(R.string.diag_niet_verbonden_met_internet));
                        setShowingComment(true);
                        
                    }
                } catch (Exception e) {
                    // On any exception, including a missing JSON key, only a log entry is written;
                    // the row keeps the IN_PROGRESS state set by startDiagnosis.
                    Log.e(TAG, e.getMessage());					
				}
            }
        });
    }
    /**
     * Convert a speed in bits per second to Mbps 
     * @param size speed in bits per second
     * @return speed in Mbps
     */
    public static double speedInMbps(double size) {
        // Divides by 1024 squared, so 1,048,576 bits/s gives exactly 1.0.
        return size / (1024d*1024d);
    }

    /**
     * Runs a single timed download and returns its speed in bits per second; IOExceptions go to
     * the caller, which the speed test catches.
     */
    public double downloadTest() throws IOException {
        double testResult1 = 0;

        testResult1 = downloadTestURL("https://static.provider.example/download/download/2mb.bin");

        return testResult1;
    }
    /**
     * Makes two requests: the first only reads the declared length, and the second downloads and
     * times the body.
     */
    protected double downloadTestURL(String urlString) throws IOException {
        double speed = 0;
        URL url = URLFactory.getURL(urlString);
        URLConnection conection;
        conection = url.openConnection();

        conection.connect();
        int lenghtOfFile = conection.getContentLength();
        if (conection instanceof HttpURLConnection) {
            ((HttpURLConnection) conection).disconnect();
        }

        // A declared length of 0 short-circuits to a speed of 0. An unknown length of -1 goes on
        // to the download, and the speed is then based on the bytes actually read.
        if (lenghtOfFile == 0) {
            return 0;
        }

        // download the file
        int frameSize = 64 * 1024;
        // Reads in 64 KiB chunks. The timer starts after the stream is opened, so the connection
        // setup for this second request is not counted.
        InputStream input = new BufferedInputStream(url.openStream(), frameSize);

        byte data[] = new byte[frameSize];
        long startTime = System.currentTimeMillis();
        long bytesRead = 0;
        int count;
        long finish;
        try {
            // Checking cancel on each chunk lets onStop end a long download without waiting for
            // the whole body.
            while (((count = input.read(data)) != -1) && !cancel) {
                bytesRead += count;
            }
            finish = System.currentTimeMillis() - startTime;
        } finally {
            input.close();
        }

        // (number of bits in a file) / (seconds to download)
        float elapsedTime = (float) finish / 1000;
        // Uses the declared length when known, else the bytes read. Example: 2,097,152 bytes in 1.6 s gives
        // 16,777,216 / 1.6 = 10,485,760 bits/s.
        speed = ((lenghtOfFile > 0 ? lenghtOfFile : bytesRead) * 8) / elapsedTime;
        // Bits per second, which speedInMbps expects.
        return speed;
    }

    /**
     * Timer.cancel drops the scheduled task if it has not started yet; a task that is already
     * running keeps going until its own cancel check.
     */
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Stops DiagnosisTask before its next test and ends any download loop in progress.
     */
    public void onStop() {
        cancel = true;
        super.onStop();
    }

    /**
     * Fails fast with a clear message if the host activity does not implement the listener
     * interface, since startDiagnosis calls it without a null check.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listeners = (ResultFragmentListeners) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ResultFragmentListeners");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // Without a container there is no view hierarchy to create.
            return null;
        }
        View view = inflater.inflate(R.layout.diagnosis_result_list, container, false);
        // Inflated without a parent because it is attached later as a ListView footer in
        // onActivityCreated.
        this.footer = inflater.inflate(R.layout.diagnosis_footer, null);
        AppUtils.publishStaticsInfo(ComScoreEvent.MEER_DIAGNOSE, AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.DIAGNOSE, null);

        return view;
    }

    /**
     * Builds the tests, sets up the list and starts the run immediately, so the diagnosis begins
     * every time the activity is created.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        createDiagnosisTests();
        
        if(!PrirotorEPGApp.isTablet()) {
            getListView().setDivider(getResources().getDrawable(R.drawable.all_separator));
            getListView().setDividerHeight(2);
        }
        // Added before setAdapter, because older Android versions only accept footers added before
        // an adapter is set.
        getListView().addFooterView(footer);
        
        adapter = new ResultListAdapter(getActivity(), diagnosisTests);
        getListView().setAdapter(adapter);
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);

        // A new Timer is created each time this runs; its single background thread runs all the
        // tests in sequence.
        timer = new Timer();
        
        getListView().setSoundEffectsEnabled(false);
        
        startDiagnosis();        
    }
    
    /**
     * Only an unchecked row (a failed test, or one still in progress) at the position below
     * reacts, opening the account details screen. The footer row carries no ViewHolder tag, so
     * holder is null there and the click is ignored.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        ResultListAdapter.ViewHolder holder = (ResultListAdapter.ViewHolder) v.getTag();
        int login_check_position;
        // The position checked depends on whether the device is a tablet: 2 on a tablet, 1
        // otherwise.
        if(PrirotorEPGApp.isTablet()){
        	login_check_position=2;
        }else{
        	login_check_position=1;
        }
        
        if (holder != null && !holder.checkbox.isChecked() ){
        	if(position == login_check_position ) {
        		 // Opens the account screen only on Gingerbread or later with OpenGL ES 2.0
        		 // support; otherwise it shows the OpenGL error dialog.
        		 if (Compatibility.isCompatible(Build.VERSION_CODES.GINGERBREAD)&& AppUtils.checkOpenGLES20(getActivity())) {
        			 Intent intent=new Intent();
		    	     	
        			 intent.setClass(getActivity(), AccountDetailsActivity.class);
        			 startActivity(intent);
	    	     	
		     	}else{
		         	PlayStreamHelper.createErrorDialogForOpenGL(getActivity());

		     	}
             
         } 
        }
         
    }
    
    /**
     * Requires onActivityCreated to have set footer, adapter and timer first. Resets every row to
     * IN_PROGRESS so all show a spinner before any test runs.
     */
    public void startDiagnosis() {
        footer.setVisibility(View.GONE);
        
        for (DiagnosisTest diagnosisTest : diagnosisTests) {
            diagnosisTest.setState(DiagnosisTest.State.IN_PROGRESS);
        }
        adapter.notifyDataSetChanged();

        DiagnosisTask diagnosisTask = new DiagnosisTask();
        // The one-second delay lets the reset list draw before the first test blocks the timer
        // thread.
        timer.schedule(diagnosisTask, 1000);
        
        listeners.onStartDiagnosis(diagnosisTests.size());
        listeners.onProgressResult(0);
    }
    
    /**
     * Runs on the Timer thread and does the real work. UI changes go through doOnUiThread because
     * views may only be touched on the main thread.
     */
    private class DiagnosisTask extends TimerTask {

        /**
         * Only changed inside runnables posted to the UI thread, so all reads and increments
         * happen on that one thread.
         */
        int progress = 0;
        
        /**
         * Step 0 reports progress and then increments it, step 1 redraws the list, and step 2
         * reports the final count and shows the footer. Nothing is posted once cancel is set or
         * the activity is gone.
         */
        private void doOnUiThread(final int step) {
            if(getActivity() != null && !cancel) {
                getActivity().runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        if(step == 0 && listeners != null) {
                            listeners.onProgressResult(progress++);
                            
                        }else if(step == 1 && adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        else if(step == 2 && listeners != null && footer != null) {
                            listeners.onProgressResult(progress);
                            listeners.onFinishDiagnosis();
                            footer.setVisibility(View.VISIBLE);
                        }
                      
                    }
                });
            }
        }
        
        /**
         * Runs each test in turn with a one-second pause after each, then posts the finishing
         * step.
         */
        public void run() {
            
           for (DiagnosisTest diagnosisTest : diagnosisTests) {
                doOnUiThread(0);
                // Checked before each test, so a stop ends the run between tests; the test already
                // running still finishes.
                if(cancel) return;
                // Called directly on the timer thread, so blocking network calls and sleeps inside
                // doTest do not freeze the UI.
                diagnosisTest.doTest();
                doOnUiThread(1);
                try {
                    Thread.sleep(1000); 
                }catch(InterruptedException e) {
                    Log.e(getClass().getSimpleName(), "Problem", e);
                }
            }
            
            // Also reached when the fragment has gone; in that case doOnUiThread posts nothing.
            doOnUiThread(2);
        }
    }
}
