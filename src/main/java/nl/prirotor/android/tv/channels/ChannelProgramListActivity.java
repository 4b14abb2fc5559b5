/*
 * Shows one channel's program list full-screen. onCreate reads the selected channel from the
 * shared TV state, puts its name and logo in the action bar, and on a fresh start adds a
 * ChannelsProgramListFragment that gets the launching intent's extras. When the user backs out of
 * search, the drawer menu callback puts the channel name back as the title.
 */
package nl.prirotor.android.tv.channels;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;

public class ChannelProgramListActivity extends DrawerMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_drawer_activity);
		// Null when no channel is selected; the title and icon are then not changed here.
		final Channel channel = PrirotorEPGApp.getPrirotorTVStateChangeManager()
				.getState().getChannel();
		if (null != channel) {
			getSupportActionBar().setTitle(channel.getName());
			if (channel.getIconUrl() != null) {
				ImageView imageView = new ImageView(this);
				PrirotorEPGApp.getImageLoader().displayImage(channel.getIconUrl(),
						imageView, R.drawable.channel_logo_placeholder);
				getSupportActionBar().setIcon(imageView.getDrawable());
				getSupportActionBar().setDisplayUseLogoEnabled(false);
			}
		}
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Runs only on first creation; after recreation the fragment manager restores the fragment
		// it already holds, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			ChannelsProgramListFragment channelProgramListFragment = new ChannelsProgramListFragment();
			channelProgramListFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_place, channelProgramListFragment)
					.commit();
		}

		initDrawerMenu(new OnSearchBackListener() {

			@Override
			public void onSearchBack() {
				if (null != channel) {
					getSupportActionBar().setTitle(channel.getName());
				}

			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including the up arrow enabled above, just closes this activity.
		finish();
		return true;
	}

}
