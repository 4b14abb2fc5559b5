/*
 * Lets the user pick an age restriction from an expandable list of five groups (off, 6, 9, 12,
 * 16), each with one description child. Expanding a group sends the matching age, with the pincode
 * from the arguments, to the server, and marks that group selected in the adapter on success.
 * After the list is built it loads the current age from boot-up information and selects the
 * matching group. One progress dialog is shared by both requests, and at most one is shown at a
 * time.
 */
package nl.prirotor.android.tv.parentalcontrol;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.common.PrirotorProgressDialog;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.ContextResponse;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

public class SettingAgeFragment extends BaseFragment {

	private ExpandableListView listView;
	private String pinCode;
	private HashMap<String, List<String>> listChildData;
	private List<String> listParentData;
	private ExpandableSettingAgeAdapter adapter;
	private int ageSetCount;
	private PrirotorProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_age_layout, container,
				false);
		if (getArguments() != null) {
			pinCode = getArguments().getString("sequritycode");
		}
		listView = (ExpandableListView) view.findViewById(R.id.lvExp);
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Remembers the last expanded group across expansions; -1 means none has been opened
			// yet.
			int previousGroup = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				// Group index to age: 0 to 0, 1 to 6, 2 to 9, 3 to 12, 4 to 16. This must match
				// the order of labels added in prepareListData.
				switch (groupPosition) {
				case 0:
					showProgressDialog();
					setAgeRestriction(pinCode, 0, groupPosition);
					break;
				case 1:
					showProgressDialog();
					setAgeRestriction(pinCode, 6, groupPosition);
					break;
				case 2:
					showProgressDialog();
					setAgeRestriction(pinCode, 9, groupPosition);
					break;
				case 3:
					showProgressDialog();
					setAgeRestriction(pinCode, 12, groupPosition);
					break;
				case 4:
					showProgressDialog();
					setAgeRestriction(pinCode, 16, groupPosition);
					break;
				}
				// Collapsing the previously expanded group keeps at most one group open.
				if (groupPosition != previousGroup)
					listView.collapseGroup(previousGroup);
				previousGroup = groupPosition;
			}
		});
		prepareListData();
		return view;
	}

	private void prepareListData() {
		listChildData = new HashMap<String, List<String>>();
		listParentData = new ArrayList<String>();
		// Adding parent data
		listParentData.add(getString(R.string.label_off));
		listParentData.add(getString(R.string.label_sixyear));
		listParentData.add(getString(R.string.label_nineyear));
		listParentData.add(getString(R.string.label_twelveyear));
		listParentData.add(getString(R.string.label_sixteenyear));
		// Each label is mapped to a one-item description list, matched ignoring case. Any label
		// that does not match the first four gets the 16-year description. Keys are the label
		// strings, so two equal labels would share one entry.
		for (int i = 0; i < listParentData.size(); i++) {
			ArrayList<String> value = new ArrayList<String>();
			if (listParentData.get(i).equalsIgnoreCase(
					getString(R.string.label_off))) {
				value.add(getString(R.string.uit_description));
			} else if (listParentData.get(i).equalsIgnoreCase(
					getString(R.string.label_sixyear))) {
				value.add(getString(R.string.year_description_6));
			} else if (listParentData.get(i).equalsIgnoreCase(
					getString(R.string.label_nineyear))) {
				value.add(getString(R.string.year_description_9));
			} else if (listParentData.get(i).equalsIgnoreCase(
					getString(R.string.label_twelveyear))) {
				value.add(getString(R.string.year_description_12));
			} else {
				value.add(getString(R.string.year_description_16));
			}
			listChildData.put(listParentData.get(i), value);
		}

		// The adapter is built only after both the parent list and the child map are filled.
		getListData();
	}

	private void setAgeRestriction(String pincode, int userage,
			final int groupPosition) {
		// Sends the pincode in two argument positions together with the chosen age.
		HttpRequests.changePinCode(getActivity(), pincode, userage, pincode,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideProgressDialog();
						// The selection only moves once the server accepts the change; on error it
						// stays on the previous group.
						adapter.setSelection(groupPosition);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						AppUtils.showErrorDialog(getActivity(), error,
								HttpRequests.PINCODE_URL);
					}
				});
	}

	private void getBootInformation() {
		if (AppUtils.isUserLoggedIn()) {
			HttpRequests.getBootUpInformation(getActivity(),
					new Response.Listener<ContextResponse>() {
						@Override
						public void onResponse(ContextResponse response) {
							hideProgressDialog();
							if (response != null) {
								ageSetCount = response.getAgePincodeAge();
								setAgeSelection(ageSetCount);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hideProgressDialog();
							Log.e("Acmeworks",
									"error getting bootUp information "
											+ error.getMessage());
							AppUtils.showErrorDialog(getActivity(), error,
									HttpRequests.BOOT_URL);
						}
					}, null);
		}
	}

	/**
	 * Inverse of the expand mapping; for example, age 9 selects group 2. Unknown ages leave the
	 * selection unchanged.
	 */
	protected void setAgeSelection(int count) {
		switch (count) {
		case 0:
			adapter.setSelection(0);
			break;
		case 6:
			adapter.setSelection(1);
			break;
		case 9:
			adapter.setSelection(2);
			break;

		case 12:
			adapter.setSelection(3);
			break;

		case 16:
			adapter.setSelection(4);
			break;

		default:
			break;
		}

	}

	private void showProgressDialog() {
		// The null check stops a second dialog from stacking when a group is expanded while one is
		// still showing.
		if (progressDialog == null) {
			progressDialog = PrirotorProgressDialog.show(getActivity(), "", "");
		}
	}

	private void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next showProgressDialog creates a fresh dialog.
			progressDialog = null;
		}
	}

	private void getListData() {
		adapter = new ExpandableSettingAgeAdapter(getActivity(), listParentData,
				listChildData);
		listView.setAdapter(adapter);
		// The dialog is shown only when logged in, matching getBootInformation, which sends
		// nothing otherwise, so no dialog is left open without a response to hide it.
		if (AppUtils.isUserLoggedIn()) {
			showProgressDialog();
		}
		getBootInformation();
	}
}
