/*
 * Builds the help menu from four labels (FAQ, diagnosis, feedback, about), shows them through
 * HelpListAdapter, and passes each clicked label to the listener set with registerForListener. On
 * tablets the About row starts highlighted. A click moves the highlight only when it lands on the
 * feedback or about row.
 */
package nl.prirotor.android.tv.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;

public class HelpListFragment extends BaseFragment implements OnItemClickListener {

	/**
	 * Index of the about label in the order built by addMenuList; reordering the labels requires
	 * updating it.
	 */
	private static final int ABOUT_POSITION = 3;

	private ListView listView;
	private HelpListAdapter listAdapter;
	private List<String> helpList;

	/**
	 * Until registerForListener is called, clicks do nothing at all, not even moving the
	 * highlight.
	 */
	private HelpFragmentListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.help_list_fragment, container, false);
		getActivity().setTitle(R.string.Help_lbl);

		listView = (ListView) v.findViewById(R.id.help_list);
		listView.setOnItemClickListener(this);
		if (!PrirotorEPGApp.isTablet()) {
			// The custom divider is applied only on phones.
			listView.setDivider(this.getResources().getDrawable(R.drawable.all_separator));
		}
		addMenuList();

		return v;
	}

	public void registerForListener(HelpFragmentListener listener) {
		this.listener = listener;
	}

	private void addMenuList() {

		helpList = new ArrayList<String>();
		helpList.add(getString(R.string.faq_app_menu_label));
		helpList.add(getString(R.string.diagnosis_app_menu_label));
		helpList.add(getString(R.string.feedback_from_menu_label));
		helpList.add(getString(R.string.about_app_menu_label));

		listAdapter = new HelpListAdapter(getActivity(), helpList);
		if (PrirotorEPGApp.isTablet()) {
			listAdapter.setSelectedPosition(ABOUT_POSITION);
		}
		listView.setAdapter(listAdapter);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// Labels are compared with the string resources, ignoring case. For example, tapping
			// FAQ at position 0 notifies the listener, but the highlight stays on About.
			if (parent.getItemAtPosition(position).toString()
					.equalsIgnoreCase(getString(R.string.feedback_from_menu_label))
					|| parent.getItemAtPosition(position).toString()
							.equalsIgnoreCase(getString(R.string.about_app_menu_label)))
				listAdapter.setSelectedPosition(position);
			// The listener gets the label text, not the position, so receivers must match on the
			// label strings.
			listener.onHelpItemComponentClickListener(listAdapter.getItem(position));
		}
	}

	/**
	 * Implemented by the host to react to a help item chosen by its label.
	 */
	public interface HelpFragmentListener {
		public void onHelpItemComponentClickListener(String helpItem);
	}
}
