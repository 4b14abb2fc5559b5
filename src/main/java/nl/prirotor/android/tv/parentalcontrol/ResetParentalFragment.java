/*
 * Resets the parental pincode with the account's username and password. On view creation it
 * pre-fills the stored username and, if logged in, fetches boot-up information to get the age,
 * then at once opens ParentalControlCodeActivity with request 921 to enter a new code. The result
 * comes back through the host activity: OK stores the entered pincode, and anything else closes
 * the screen. Tapping reset sends username, password, age and pincode to the server and finishes
 * the activity on success.
 */
package nl.prirotor.android.tv.parentalcontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.ContextResponse;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

public class ResetParentalFragment extends BaseFragment implements
		View.OnClickListener {

	private EditText userName;
	private EditText password;
	private Button resetCode;
	private TextView ErrorMsgUsername;
	/**
	 * userAge and pincode are filled by the two asynchronous steps; pincode stays null until the
	 * code screen returns OK.
	 */
	private int userAge;
	private String pincode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reset_parent_layout, container,
				false);
		ErrorMsgUsername = (TextView) view.findViewById(R.id.error_msg_text);
		userName = (EditText) view.findViewById(R.id.edt_user_name);
		SharedPreferences loginPref = AppUtils.getLoginPrefSharedPreference();
		// Pre-fills the username saved in the login preferences, or an empty field if none is
		// stored.
		userName.setText(loginPref.getString("userName", ""));
		password = (EditText) view.findViewById(R.id.edt_passowrd);
		resetCode = (Button) view.findViewById(R.id.btn_resetcode);
		resetCode.setOnClickListener(this);
		getBootUpInformations();
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_resetcode: {
			// Both fields must be non-empty, otherwise the one error text is shown.
			// Whitespace-only input passes, because only the exact empty string is rejected.
			if (isValidUserName() && isValidPassword()) {
				resetPinCode(userName.getText().toString(), password.getText()
						.toString(), userAge, pincode);
			} else {
				ErrorMsgUsername.setVisibility(View.VISIBLE);
			}
		}
			break;
		}
	}

	private boolean isValidUserName() {
		if (userName.getText().toString().equals("")) {
			return false;
		}
		return true;
	}

	private boolean isValidPassword() {
		if (password.getText().toString().equals("")) {
			return false;
		}
		return true;
	}

	private void resetPinCode(String Username, String Password, int userAge,
			String PinCode) {
		HttpRequests.resetPinCode(getActivity().getApplicationContext(),
				PinCode, userAge, Username, Password,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A successful reset closes the hosting activity.
						getActivity().finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtils.showErrorDialog(getActivity(), error,
								HttpRequests.PINCODE_URL);
					}
				});
	}

	private void getBootUpInformations() {
		if (AppUtils.isUserLoggedIn()) {
			HttpRequests.getBootUpInformation(getActivity(),
					new Response.Listener<ContextResponse>() {

						@Override
						public void onResponse(ContextResponse response) {
							// The fragment may be detached by the time the response arrives, so
							// the activity is checked before it is used.
							if (response != null && getActivity() != null) {
								userAge = response.getAgePincodeAge();
								Intent intent = new Intent(getActivity(),
										ParentalControlCodeActivity.class);
								intent.putExtra("parentalcodeset", false);
                                intent.putExtra("resetcode", false);
								// The username and password are read when the boot-up response
								// arrives, not when reset is tapped.
								intent.putExtra("username", userName.getText()
                                        .toString().trim());
								intent.putExtra("password", password.getText()
										.toString());
								intent.putExtra("userage", userAge);
								// Launched through the activity, so ResetParentalActivity receives
								// the result and forwards it to onActivityResult here.
								getActivity().startActivityForResult(intent,
										921);
								if (!PrirotorEPGApp.isTablet() && getActivity() instanceof Activity) {
									getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AppUtils.showErrorDialog(getActivity(), error,
									HttpRequests.BOOT_URL);
						}
					}, null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK finishes the host, so the reset form is only left open once a
		// new code has been entered. The request code is not checked.
		if (resultCode == Activity.RESULT_OK) {
			pincode = data.getStringExtra("pincode");
		} else {
			getActivity().finish();
		}
	}
}
