/*
 * Shows, on the home page, film programs that have not yet ended, each with channel icon, title,
 * time range and a progress bar for how far it has run. updateTvGidFilmsItems finds the genre
 * named "Film" among all genres and requests its programs for the current system date; the
 * listener passes them to filterChannel, which drops ended programs and hands the rest to
 * notifyDataSetChanged to replace the backing list. getView reuses row views through a ViewHolder
 * and fills them in populate.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ImageLoader;

/**
 * Adapter class for Films op TV functionality in Home Page.
 * 
 * 
 */
public class HomeTvGidsFilmsTvAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the list shows no rows until a load delivers at least one unfinished
	 * program.
	 */
	private List<Program> filmPrograms;
	private LayoutInflater mInflator;
	private ImageLoader imageLoader;
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"HH:mm");

	public HomeTvGidsFilmsTvAdapter(Context context) {

		mInflator = LayoutInflater.from(context);
		imageLoader = PrirotorEPGApp.getImageLoader();
		filmPrograms = new ArrayList<Program>();
		updateTvGidFilmsItems();
	}

	/**
	 * updateTvGidFilmsItems is used to update the data based on the selection.
	 * 
	 * 
	 */
	public void updateTvGidFilmsItems() {

		// The genre name match ignores case and the first match wins; if no genre is named Film,
		// no request is made and the list is left as it was.
		List<Genre> allGenres = PrirotorDataManagerFactory.getInstance()
				.getGenres();

		Genre selectedGenres = null;
		for (Genre genres : allGenres) {
			if (genres.getName().equalsIgnoreCase("Film")) {
				selectedGenres = genres;
				break;
			}
		}

		if (selectedGenres != null) {

			// The arguments are the Film genre, the current system date and 24; results arrive
			// later through the listener.
			PrirotorDataManagerFactory
					.getInstance()
					.getProgramsBasedOnGenresAndDate(
							selectedGenres,
							AppUtils.getAndroidSystemDate(),
							24,
							new DataLoadListener() {

								@SuppressWarnings("unchecked")
								@Override
								public void onDataLoad(List<? extends PrirotorEntity> listOfProgram) {
									// The unchecked cast relies on the loaded entities being
									// Program instances.
									filterChannel((List<Program>) listOfProgram);

								}

								// Load errors are ignored, so the list keeps its previous
								// contents.
								@Override
								public void onError(Exception e) {

								}

							});
		}
	}

	/**
	 * filterChannel keeps only the programs that have not ended yet.
	 * 
	 * @param data
	 *            - List of programs to be filtered.
	 */
	private void filterChannel(List<Program> data) {
		// A null or empty result is skipped, leaving the old rows in place rather than clearing
		// them.
		if (data != null && data.size() > 0) {
			List<Program> programList = new ArrayList<Program>();
			for (Program p : data) {

				// Compared with the time the data arrives; a program ending exactly at that moment
				// is not after it and is dropped.
				if (p.getEndDateTimeObj().after(new Date())) {
					programList.add(p);
				}
			}
			notifyDataSetChanged(programList);
		}
	}

	@Override
	public int getCount() {

		return this.filmPrograms.size();
	}

	@Override
	public Program getItem(int position) {

		return this.filmPrograms.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		ViewHolder viewHolder = null;
		if (view == null) {
			view = mInflator.inflate(R.layout.home_tv_gid_films_on_tv_layout,
					null);
			viewHolder = new ViewHolder();
			viewHolder.imgChanelIcon = (ImageView) view
					.findViewById(R.id.hp_tv_gid_films_on_tv_channel_image);
			viewHolder.txtProgramTime = (TextView) view
					.findViewById(R.id.hp_tv_gid_films_on_tv_program_time);
			viewHolder.txtProgramTitle = (TextView) view
					.findViewById(R.id.hp_tv_gid_films_on_tv_program_title);
			viewHolder.progressBar = (ProgressBar) view
					.findViewById(R.id.hp_tv_gid_films_on_tv_current_progress);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Program recentPrograms = getItem(position);
		populate(recentPrograms, viewHolder);
		return view;
	}

	/**
	 * populate method is used to render the UI.
	 * @param selectedProgram - Program that need to be rendered.
	 * @param viewHolder - View holder.
	 */
	private void populate(Program selectedProgram, ViewHolder viewHolder) {
		Date currentDate = new Date(System.currentTimeMillis());// current
																	// time
		if (selectedProgram != null) {

			// When the program's channel has no icon URL, the full channel is looked up by id and
			// stored on the program, so later redraws of the same program skip the lookup.
			if (selectedProgram.getChannel().getIconUrl() == null
					|| selectedProgram.getChannel().getIconUrl().equals("")) {
				selectedProgram.setChannel(PrirotorDataManagerFactory.getInstance().getChannelsById(selectedProgram.getChannel().getId()));
			}

			imageLoader.displayImage(selectedProgram.getChannel().getIconUrl(),
					viewHolder.imgChanelIcon, R.drawable.channel_logo_placeholder);

			viewHolder.txtProgramTitle.setText(selectedProgram.getTitle());

			String endtime = "";
			if (selectedProgram.getEndDateTime() != null) {
				endtime = TIME_FORMAT
						.format(selectedProgram.getEndDateTimeObj());
			}
			String startTime = "";
			if (selectedProgram.getStartDateTimeObj() != null) {
				startTime = TIME_FORMAT.format(selectedProgram
						.getStartDateTimeObj());
			}
			viewHolder.txtProgramTime.setText(startTime + " - " + endtime);
			// Without both times the progress cannot be computed, so the bar is hidden and the row
			// stops here.
			if (selectedProgram.getStartDateTimeObj() == null || selectedProgram.getEndDateTimeObj() == null) {
				viewHolder.progressBar.setVisibility(View.GONE);
				return;
			}

			// Progress is the elapsed share of the program in percent: for 20:00 to 22:00 seen at
			// 21:00, total is 7,200,000 ms, elapsed 3,600,000 ms and progress 50.
			long totalDuration = selectedProgram.getEndDateTimeObj().getTime()
					- selectedProgram.getStartDateTimeObj().getTime();
			long watchedDuration = currentDate.getTime()
					- selectedProgram.getStartDateTimeObj().getTime();
			long progress = (watchedDuration * 100) / totalDuration;
			int progressInt = Long.valueOf(progress).intValue();
			// A program that has not started yet gives a negative or zero value, so the bar is
			// hidden instead of showing an empty bar.
			if (progressInt <= 0) {
				viewHolder.progressBar.setVisibility(View.GONE);
			} else {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setProgress(progressInt);

			}
		}
	}

	/**
	 * notifyDataSetChanged will update the data to views and render the UI.
	 * 
	 * @param filmsPrograms
	 *            - program that need to render to the UI.
	 */
	public void notifyDataSetChanged(List<Program> filmsPrograms) {

		// Replaces the list reference outright; the old rows are not merged with the new ones.
		this.filmPrograms = filmsPrograms;
		super.notifyDataSetChanged();

	}

	/**
	 * 
	 * View Holder for reducing the lag while scrolling.
	 * 
	 */
	private static final class ViewHolder {
		private ImageView imgChanelIcon;
		private TextView txtProgramTime;
		private TextView txtProgramTitle;
		private ProgressBar progressBar;

	}
}
