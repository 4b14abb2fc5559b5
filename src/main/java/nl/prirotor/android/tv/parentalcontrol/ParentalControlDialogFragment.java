/*
 * Shows the parental-control settings screen with three tappable rows: change code, reset code and
 * age block. Each time the fragment resumes it shows a loader and asks the server for boot-up
 * information. If the response says no age pincode is set, or the request fails, it opens a
 * non-cancelable alert whose buttons call the registered cancel or positive listener, or finish
 * the activity on phones. On success the returned age is kept in userAge, passed on when changing
 * the code, and shown in the block-age row label.
 */
package nl.prirotor.android.tv.parentalcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.ContextResponse;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

public class ParentalControlDialogFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView blockageTextView;
	private RelativeLayout changeParentCode;
	private RelativeLayout resetParentCode;
	private RelativeLayout blockCode;
	private PositiveDialogListener positiveListener;
	private DialogCancelistner listener;
	/**
	 * Age from the last boot-up response; it stays 0 until a response arrives, so a tap on change
	 * code before then passes 0 as the age.
	 */
	private int userAge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.parental_control_base_layout,
				container, false);
		changeParentCode = (RelativeLayout) view
				.findViewById(R.id.change_parent_code);
		resetParentCode = (RelativeLayout) view
				.findViewById(R.id.reset_parent_code);
		blockCode = (RelativeLayout) view.findViewById(R.id.block_age_code);
		blockageTextView =(TextView)view.findViewById(R.id.block_age_textview);
		changeParentCode.setOnClickListener(this);
		resetParentCode.setOnClickListener(this);
		blockCode.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {

		// Dispatches on the id of the tapped row; views other than the three rows fall through
		// with no action.
		switch (view.getId()) {
		case R.id.change_parent_code: {
			Intent intent = new Intent(getActivity(),
					ParentalControlCodeActivity.class);
			// The change-code launch marks the code as already set and passes the current age, so
			// the code screen can keep the age when storing the new code.
			intent.putExtra("parentalcodeset", true);
			intent.putExtra("changecode", true);
			intent.putExtra("userage", userAge);
			startActivity(intent);
		}
			break;
		case R.id.reset_parent_code: {
			Intent intent = new Intent(getActivity(),
					ResetParentalActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.block_age_code: {
			Intent intent = new Intent(getActivity(),
					ParentalControlCodeActivity.class);
			intent.putExtra("comparecode", true);
			intent.putExtra("parentalcodeset", true);
			// Started through the host activity with request code 921, so the result goes to the
			// activity's onActivityResult rather than to this fragment.
			getActivity().startActivityForResult(intent, 921);
			// The slide-in animation is used only on phones; tablets keep the default transition.
			if(!PrirotorEPGApp.isTablet()){
				getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
			}
		}
			break;
		}
	}

	public interface PositiveDialogListener {
		void onDialogOK();
	}

	public interface DialogCancelistner {
		void onDialogCancel();
	}

	/**
	 * Only one cancel listener is kept; a later call replaces the earlier one.
	 */
	public void registerForListener(DialogCancelistner listener) {
		this.listener = listener;
	}

	public void registerForPositiveListener(PositiveDialogListener listener) {
		this.positiveListener = listener;
	}

	/**
	 * On phones contxt must be an Activity, because the cancel button casts it in order to finish
	 * it.
	 */
	public void showSettingDialog(final Context contxt, String msg, String title) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(contxt);

		// Setting Dialog Message
		alertDialog.setMessage(msg).setTitle(title);
		alertDialog.setNegativeButton(
				contxt.getResources().getString(R.string.annuleren),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// On phones cancel closes the host activity; on tablets the registered
						// listener decides, and nothing happens if none was registered.
						if (!PrirotorEPGApp.isTablet()) {
							((Activity) contxt).finish();
						} else {
							if (listener != null) {
								listener.onDialogCancel();
							}
						}
					}
				});
		alertDialog.setPositiveButton(contxt.getResources().getString(R.string.continue_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Calls whichever listener registerForPositiveListener stored last.
						positiveListener.onDialogOK();
					}
				});

		AlertDialog dialog = alertDialog.create();
		// Non-cancelable, so back or an outside touch cannot dismiss it and the user must pick one
		// of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void getBootUpCall() {
		// When logged out no request is made; only the loader shown in onResume is hidden.
		if (AppUtils.isUserLoggedIn()) {
			HttpRequests.getBootUpInformation(getActivity(),
					new Response.Listener<ContextResponse>() {
						@Override
						public void onResponse(ContextResponse response) {
							hideProgressLoader();
							if (response != null) {
								// The dialog appears only when the server reports no age pincode,
								// but the age label below is updated in both cases.
								if (!response.isAgePincodeSet()) {
									showSettingDialog(
											getActivity(),
											getString(R.string.parent_setting_desc),
											getString(R.string.parentalSetting_label));
								}
								userAge = response.getAgePincodeAge();
								setAgeSelected(userAge);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hideProgressLoader();
							// A failed request shows the same setting dialog and then an error
							// dialog for the boot URL on top.
							showSettingDialog(
									getActivity(),
									getString(R.string.parent_setting_desc),
									getString(R.string.parentalSetting_label));
							AppUtils.showErrorDialog(getActivity(), error,
									HttpRequests.BOOT_URL);
						}
					}, null);
		} else {
			hideProgressLoader();
		}
	}

	/**
	 * Maps the ages 0, 6, 9, 12 and 16 to a label. For example, 12 gives the block-age text, a
	 * space, then the twelve-year text. Any other value leaves the current text unchanged.
	 */
	protected void setAgeSelected(int count) {
        switch (count) {
			case 0:
		blockageTextView.setText(getString(R.string.block_age_code) + " " + getString(R.string.label_off));
				break;
			case 6:
		blockageTextView.setText(getString(R.string.block_age_code) +  " " + getString(R.string.label_sixyear));
				break;
			case 9:
		blockageTextView.setText(getString(R.string.block_age_code) + " " + getString(R.string.label_nineyear));
				break;

			case 12:
		blockageTextView.setText(getString(R.string.block_age_code) +  " " + getString(R.string.label_twelveyear));
				break;

			case 16:
		blockageTextView.setText(getString(R.string.block_age_code) + " " + getString(R.string.label_sixteenyear));
				break;

			default:
				break;
		}

	}

	@Override
	public void onResume() {
		// The loader is shown before the request starts; the success, error and logged-out
		// branches of getBootUpCall each hide it again.
		showProgressLoader();
		getBootUpCall();
		super.onResume();
	}

}
