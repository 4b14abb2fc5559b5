/*
 * Fragment base that tells subclasses when the login state or the watch list changes. It is
 * registered with the state manager from onCreate to onDestroy and keeps a snapshot of the login
 * flag. On resume it fires onLoginStateChanged if the flag moved while it was away. It also owns
 * at most one progress dialog.
 */
package nl.prirotor.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import nl.prirotor.android.common.PrirotorProgressDialog;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.utils.AppUtils;

public class BaseFragment extends Fragment implements PrirotorTVStateChangeListener {

	private boolean isLoggedin;
	private PrirotorProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isLoggedin = AppUtils.isUserLoggedIn();
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLoggedin != AppUtils.isUserLoggedIn()) {
			onLoginStateChanged();
			isLoggedin = AppUtils.isUserLoggedIn();
		}
	}


	public void onLoginStateChanged(){
		//===no-op
	}

	public void onWatchListChange(){
		//===no-op
	}

	@Override
	public void onStateChange(EPGTVGidsState stateChangeType, int event) {
		switch (event) {
		case PrirotorTVStateChangeManager.EVENT_LOGIN_CHANGED: // user login state changed
			// Events that arrive while detached are skipped. For login the snapshot then stays
			// stale, so onResume catches the change later.
			if( getActivity()!=null ){
				onLoginStateChanged();
				isLoggedin = AppUtils.isUserLoggedIn();
			}
			break;
		case PrirotorTVStateChangeManager.EVENT_WATCHLIST_CHANGE: // watch list changed
			if( getActivity()!=null ){
				onWatchListChange();
			}
			break;
		}

	}

    public void showProgressLoader() {
		if (progressDialog == null) {
			// Repeated calls reuse the dialog already shown. hideProgressLoader clears the field,
			// so the next call creates a new one.
			progressDialog = PrirotorProgressDialog.show(getActivity(), "", "");
		}
	}

	public void hideProgressLoader() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
