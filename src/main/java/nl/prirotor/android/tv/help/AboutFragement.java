/*
 * Inflates the About layout, sets the host activity's title (the help label on tablets, the about
 * label on phones), and fills the intro text from an HTML string resource with orange, tappable
 * links.
 */
package nl.prirotor.android.tv.help;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;

public class AboutFragement extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.about, container, false);
		if (PrirotorEPGApp.isTablet())
			getActivity().setTitle(getResources().getString(R.string.Help_lbl));
		else
			getActivity().setTitle(getResources().getString(R.string.about_app_menu_label));
		setupAboutUs(v);
		return v;
	}

	@SuppressWarnings("deprecation")
	private void setupAboutUs(View v) {
		TextView intro = (TextView) v.findViewById(R.id.about_intro);
		// The link color is set on the TextView, so it applies to the links in the HTML set just
		// below.
		intro.setLinkTextColor(getResources().getColor(R.color.orange_text_color));
		if (PrirotorEPGApp.isTablet()) {
			intro.setText(Html.fromHtml(getString(R.string.about_app_phone)));
		} else {
			intro.setText(Html.fromHtml(getString(R.string.about_app_phone)));
		}
		// Without LinkMovementMethod the links from the HTML would be drawn but would not respond
		// to taps.
		intro.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
