/*
 * Turns a list of genres into rows that show the genre name and an icon, reusing row views through
 * a ViewHolder stored in the view tag. The selected genre, matched by the id given to
 * setSelectedGenreId, gets the active icon, but only on tablets. Icons are looked up in
 * GenreFactory by genre name and by the TV-guide flag passed in at construction.
 */
package nl.prirotor.android.tv.genre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.utils.ImageLoader;

public class GenresListAdapter extends ArrayAdapter<Genre> {

	private LayoutInflater mInflator;
	private int resource;
	/**
	 * Defaults to 0, so until setSelectedGenreId is called, a genre with id 0 counts as selected
	 * on tablets.
	 */
	private int selectedGenreId;
	private final ImageLoader imageLoader;
	private boolean isTvGidsGenre;

	public GenresListAdapter(Context context, int resource, List<Genre> genres, boolean isTvGidsFlag) {
		super(context, resource, genres);
		mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;
		isTvGidsGenre = isTvGidsFlag;
		imageLoader = PrirotorEPGApp.getImageLoader();
	}

	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		boolean selectedGenre = false;
		// The layout is inflated and its child views are found only for a new row; recycled rows
		// reuse the lookups kept in the tag.
		if (view == null) {
			view = mInflator.inflate(resource, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.genreName = (TextView) view.findViewById(R.id.genreName);
			viewHolder.genreIcon = (ImageView) view.findViewById(R.id.genreIcon);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		Genre genre = getItem(position);
		// For example, with selectedGenreId 5, genre id 5 gets the active icon on a tablet but the
		// inactive one on a phone.
		if (selectedGenreId == genre.getId() && PrirotorEPGApp.isTablet())
			selectedGenre = true;
		viewHolder.genreName.setText(genre.getName());

		// A genre with no image shows none.
		Integer image;
		if (selectedGenre) {
			image = GenreFactory.getGenreActiveImage(genre.getName(), isTvGidsGenre);
		} else {
			image = GenreFactory.getGenreInActiveImage(genre.getName(), isTvGidsGenre);
		}
		// Setting resource 0 also clears an icon left over from the genre a recycled row showed
		// before.
		viewHolder.genreIcon.setImageResource(image != null ? image : 0);
		return view;
	}

	/**
	 * This does not notify the list, so the new highlight appears only when rows are next bound.
	 */
	public void setSelectedGenreId(int selectedGenreId) {
		this.selectedGenreId = selectedGenreId;
	}

	private static final class ViewHolder {
		private TextView genreName;
		private ImageView genreIcon;
	}
}
