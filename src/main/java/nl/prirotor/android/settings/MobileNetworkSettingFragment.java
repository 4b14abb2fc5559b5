/*
 * Settings screen with two toggles, stored as booleans in the "networkPref" preferences file:
 * whether TV may be watched over a mobile network, and whether to warn before doing so. The
 * warning toggle depends on the first one: it is shown only while mobile viewing is allowed and is
 * forced on or off whenever that setting changes. Each click writes the affected values and
 * commits them at once.
 */
package nl.prirotor.android.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;

public class MobileNetworkSettingFragment extends BaseFragment implements View.OnClickListener {

	private ToggleButton toggleNetwork;
	private ToggleButton toggleWarning;
	private LinearLayout toggleWarningLayout;
	private SharedPreferences mPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile_network_setting, null);
		// The title is set here only on phones; on tablets it is left to the hosting screen.
		if (!PrirotorEPGApp.isTablet()) {
			getActivity().setTitle(getResources().getString(R.string.mobile_tv_settings));
		}
		// Mode 0 is the private mode, so only this app reads this file.
		mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences("networkPref", 0);

		toggleNetwork = (ToggleButton) view.findViewById(R.id.toggle_allow_via_mobile_network);
		toggleNetwork.setOnClickListener(this);
		toggleNetwork.setChecked(mPrefs.getBoolean("allowTvViaMobileNetwork", false));

		toggleWarningLayout = (LinearLayout) view.findViewById(R.id.toggle_warning_layout);
		toggleWarning = (ToggleButton) view.findViewById(R.id.toggle_network_warning);
		toggleWarning.setOnClickListener(this);
		// The warning row is hidden unless mobile viewing is allowed and a warning choice has
		// already been saved; with a fresh install both keys are absent and the row starts hidden.
		if (mPrefs.contains("warntowatchmobileNetwork") && mPrefs.getBoolean("allowTvViaMobileNetwork", false)) {
			toggleWarning.setChecked(mPrefs.getBoolean("warntowatchmobileNetwork", false));
		} else {
			toggleWarningLayout.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor edit = mPrefs.edit();
		switch (v.getId()) {
		case R.id.toggle_allow_via_mobile_network:
			// Turning mobile viewing on shows the warning row and switches the warning on; turning
			// it off hides the row and stores the warning as off, so both keys always move
			// together.
			if (toggleNetwork.isChecked()) {
				toggleWarningLayout.setVisibility(View.VISIBLE);
				toggleWarning.setChecked(true);
				edit.putBoolean("warntowatchmobileNetwork", toggleWarning.isChecked());
			} else {
				toggleWarningLayout.setVisibility(View.GONE);
				toggleWarning.setChecked(false);
				edit.putBoolean("warntowatchmobileNetwork", toggleWarning.isChecked());
			}
			edit.putBoolean("allowTvViaMobileNetwork", toggleNetwork.isChecked());
			break;
		case R.id.toggle_network_warning:
			edit.putBoolean("warntowatchmobileNetwork", toggleWarning.isChecked());
			break;
		}

		edit.commit();

	}

}
