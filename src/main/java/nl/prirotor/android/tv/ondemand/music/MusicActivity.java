/*
 * Hosts the music on-demand tab by inflating a layout that holds the item list fragment, and
 * forwards each genre chosen through OnGenreSelected to that fragment. When the app state says
 * music details were open, creation reopens the stored on-demand item through the ONDEMAND
 * fragment held by Starter. Back presses exit through Starter without calling the default back
 * handling.
 */
package nl.prirotor.android.tv.ondemand.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.tv.ondemand.OnGenreSelected;

public class MusicActivity extends FragmentActivity implements OnGenreSelected {

	private MusicListFragment musicListFragment;

	@Override
	public void onBackPressed() {
		Starter starter = (Starter) Starter.getInstance();
		starter.doExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.music_tab);

		// The fragment is declared in the layout set just above, so this lookup must follow
		// setContentView; onSelectGenre relies on the field it fills.
		musicListFragment = (MusicListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.musicListFragment);

		if (PrirotorEPGApp.isOnDemandMusicDetailsSelected()) {
			Starter starter = (Starter) Starter.getInstance();
			Fragment f = starter
					.getFragment(PrirotorActionBarTab.ONDEMAND);
			((OnDemandFragment) f).onOndemandItemClick(PrirotorEPGApp
					.getSelectedDemandItem());
		}
	}

	@Override
	public void onSelectGenre(Genre selectedGenre) {
		musicListFragment.setSelectedGenre(selectedGenre);
	}

}
