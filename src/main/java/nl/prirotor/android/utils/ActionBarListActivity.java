package nl.prirotor.android.utils;

import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

/**
 * An ActionBarActivity whose content is a single ListView, like ListActivity but with the support
 * action bar. The list is created on first use and becomes the content view; a layout set before
 * that may provide its own list with the id android.R.id.list instead.
 */
public class ActionBarListActivity extends ActionBarActivity {

	private ListView listView;

	protected ListView getListView() {
		if (listView == null) {
			listView = (ListView) findViewById(android.R.id.list);
			if (listView == null) {
				listView = new ListView(this);
				listView.setId(android.R.id.list);
				setContentView(listView);
			}
		}
		return listView;
	}
}
