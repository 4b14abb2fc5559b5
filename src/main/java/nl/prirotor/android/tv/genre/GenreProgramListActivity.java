/*
 * Shows the programs of the genre held in the shared app state. The genre's name becomes the
 * action bar title, and its inactive image from GenreFactory becomes the icon, or a placeholder
 * when it has none. The program list fragment is added on first creation only, and any options
 * item closes the screen.
 */
package nl.prirotor.android.tv.genre;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.json.model.MenuComponent;
import nl.prirotor.android.tv.model.Genre;

public class GenreProgramListActivity extends DrawerMenuActivity {
	public GenreProgramListActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_drawer_activity);

		// Read from the state that GenreListFragment sets before starting this activity; it is
		// final so the search-back callback can reuse it.
		final Genre genre = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedGenre();

		initDrawerMenu(new DrawerMenuActivity.OnSearchBackListener() {
			@Override
			public void onSearchBack() {
				// Puts the genre title back after leaving search.
				getSupportActionBar().setTitle(genre.getName());
			}});

		getSupportActionBar().setTitle(genre.getName());

		ImageView tvChannelImage = new ImageView(this);
		int res = R.drawable.channel_logo_placeholder;

		// This is the same image lookup that decides which genres are top level.
		if (GenreFactory.getGenreInActiveImage(genre.getName(), true) != null) {
			res = GenreFactory.getGenreInActiveImage(genre.getName(), true);
		}

		tvChannelImage.setImageResource(res);
		// The ImageView only turns the resource id into a Drawable for setIcon.
		getSupportActionBar().setIcon(tvChannelImage.getDrawable());

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			GenreProgramListFragment genreProgramListFragment = new GenreProgramListFragment();
			// The launching intent from GenreListFragment has no extras, so these arguments can be
			// null.
			genreProgramListFragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction().add(R.id.fragment_place, genreProgramListFragment)
			.commit();
		}
	}

	@Override
	public void onMenuLoaded(MenuComponent defaultItem, int pos) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including home/up, just finishes the activity.
		finish();
		return true;
	}
}
