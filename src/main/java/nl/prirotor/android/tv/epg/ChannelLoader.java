/*
 * Loads each channel row's EPG programs lazily, based on the row's position and the vertical
 * scroll offset. addProgram registers rows in a position-ordered set. For rows near the visible
 * area, it queues a ProgramsLoaderThread on the UI task queue. That task fetches the channel's
 * programs for the displayed date and inflates any extra program blocks. It then posts a
 * ProgramDisplayer to the activity's UI thread to bind them. onScrollChanged re-evaluates every
 * registered row: rows coming into range are queued, and loaded rows leaving it are emptied. These
 * steps share the set, topVisiblePixel and each entry's loaded flag.
 */
package nl.prirotor.android.tv.epg;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TableRow;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import nl.prirotor.android.aplication.task.impl.EpgTask;
import nl.prirotor.android.application.ApplicationServiceLocator;
import nl.prirotor.android.custom.TvGidsScrollListener;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.EPGProgramListAdapter.ProgramRowHolder;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;

/**
 * The Class ChannelLoader is used for loading the program of a channel only when that channel is visible on the screen.
 */
public class ChannelLoader implements TvGidsScrollListener {

	/**
	 * Registered rows, ordered and deduplicated by position alone.
	 */
	private Set<ProgramToLoad> programToLoads = new TreeSet<ChannelLoader.ProgramToLoad>();

	private TvGidsActivity tvGidsActivity;

	/**
	 * Extra rows loaded beyond the visible band on each side: 11 on tablets, otherwise 4. It is
	 * also part of addProgram's initial queueing limit.
	 */
	public static final int PREFETCH_PROGRAMS = PrirotorEPGApp.isTablet() ? 11 : 4;

	public static final int INITIAL_VISIBLE_PROGRAMS = 11;

	/**
	 * Last vertical scroll offset passed to onScrollChanged. It stays 0 until the first scroll, so
	 * addProgram measures visibility from the top.
	 */
	private int topVisiblePixel;

	/**
	 * Instantiates a new channel loader.
	 *
	 * @param tvGidsActivity
	 */
	public ChannelLoader(TvGidsActivity tvGidsActivity) {
		this.tvGidsActivity = tvGidsActivity;
	}

	/**
	 * Adds the program to the queue.
	 *
	 * @param row the row
	 * @param programRowHolder the program row holder
	 */
	public void addProgram(TableRow row, ProgramRowHolder programRowHolder, int position, Channel channel) {
		ProgramToLoad programToLoad = new ProgramToLoad(row, programRowHolder, position, channel);
		// A row at a position already in the set does not replace the stored entry, so the earlier
		// row, holder and channel stay in use.
		boolean unknownProgram = programToLoads.add(programToLoad);
		// add() returns false for a known position, so only new entries are queued. Positions up
		// to PREFETCH_PROGRAMS + INITIAL_VISIBLE_PROGRAMS (15 on phones, 22 on tablets) are queued
		// even when not visible.
		if (unknownProgram && (isProgramVisible(programToLoad, topVisiblePixel) || programToLoad.position <= (PREFETCH_PROGRAMS + INITIAL_VISIBLE_PROGRAMS))) {
			addProgramToProgramsLoadingQueue(programToLoad);
		}
	}

	/**
	 * Clear program queue.
	 */
	public void clearProgramQueue() {
		// Queued tasks and registered rows are cleared together. Afterwards, addProgram treats
		// every position as new again.
		ApplicationServiceLocator.getUITaskQueue().removeAllThreadsOfType(ProgramsLoaderThread.class);
		programToLoads.clear();
	}

	/**
	 * Adds the Program to the queue which enqueues the ProgramsLoaderThread
	 */
	private void addProgramToProgramsLoadingQueue(ProgramToLoad programToLoad) {
		// A row is not queued again once its flag is set; execute sets the flag as its first step.
		if (!programToLoad.isLoaded()) {
			ApplicationServiceLocator.getUITaskQueue().add(new ProgramsLoaderThread(programToLoad));
		}
	}

	/**
	 * Queued task that loads one row. Equality follows its ProgramToLoad, so two tasks for the
	 * same position compare equal.
	 */
	class ProgramsLoaderThread implements EpgTask {

		private ProgramToLoad programToLoad;

		ProgramsLoaderThread(ProgramToLoad programToLoad) {
			this.programToLoad = programToLoad;
		}

		public void execute() {
			// Set before the query, so the row counts as loaded even when the query fails and the
			// method returns early. Only onScrollChanged clears it, when the row leaves range.
			programToLoad.setLoaded(true);
			List<Program> programs = null;
			try {
				// Both exceptions are only logged; programs then stays null and nothing is
				// displayed.
				programs = PrirotorDataManagerFactory.getInstance().getProgramsForEPG(programToLoad.channel, PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getDisplayedDate());
			} catch (ParseException e) {
				Log.e("epg", e.getMessage());
			} catch (SQLException e) {
				Log.e("epg", e.getMessage());
			}
			if (programs == null) {
				return;
			}
			// Blocks are inflated here, before posting. For example, 5 programs and 3 existing
			// children give 2 new blocks, while 2 programs and 7 children give a negative count
			// and no blocks.
			int missingProgramsBlockCount = programs.size() - programToLoad.row.getChildCount();
			List<ProgramComposite> missingProgramBlocks = createMissingProgramBlocks(missingProgramsBlockCount);
			ProgramDisplayer programDisplayer = new ProgramDisplayer(programToLoad, programs, missingProgramBlocks);
			// Binding changes views, so it is posted to the activity's UI thread.
			tvGidsActivity.runOnUiThread(programDisplayer);
		}

		private List<ProgramComposite> createMissingProgramBlocks(int missingCompsCount) {
			List<ProgramComposite> missingProgramBlocks;
			if (missingCompsCount <= 0) {
				missingProgramBlocks = Collections.emptyList();
			} else {
				missingProgramBlocks = new ArrayList<ProgramComposite>(missingCompsCount);
				LayoutInflater layoutInflater = (LayoutInflater) tvGidsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (missingCompsCount > 0) {
					for (int i = 0; i < missingCompsCount; i++) {
						// Inflated without a parent; ProgramDisplayer attaches them to the row.
						ProgramComposite programComposite = (ProgramComposite) layoutInflater.inflate(R.layout.epgprogramcomposite, null);
						missingProgramBlocks.add(programComposite);
					}
				}
			}
			return missingProgramBlocks;
		}

		@Override
		public boolean equals(final Object other) {
			final boolean equals;
			if (this == other) {
				equals = true;
			} else if (other == null || other.getClass() != getClass()) {
				equals = false;
			} else {
				final ProgramsLoaderThread that = (ProgramsLoaderThread) other;
				equals = this.programToLoad.equals(that.programToLoad);
			}
			return equals;
		}

		@Override
		public int hashCode() {
			return programToLoad.hashCode();
		}
	}

	/**
	 * One registered row. Position alone drives equality, hashing and ordering, so the TreeSet
	 * holds one entry per position.
	 */
	private static class ProgramToLoad implements Comparable<ProgramToLoad> {

		private boolean isLoaded = false;

		private TableRow row;
		private ProgramRowHolder programHolder;
		private int position;
		private Channel channel;

		public ProgramToLoad(TableRow row, ProgramRowHolder programHolder, int position, Channel channel) {
			this.row = row;
			this.programHolder = programHolder;
			this.position = position;
			this.channel = channel;
		}

		public boolean isLoaded() {
			return isLoaded;
		}

		public void setLoaded(boolean loadState) {
			isLoaded = loadState;
		}

		@Override
		public boolean equals(final Object other) {
			final boolean equals;
			if (this == other) {
				equals = true;
			} else if (other == null || other.getClass() != getClass()) {
				equals = false;
			} else {
				final ProgramToLoad that = (ProgramToLoad) other;
				equals = this.position == that.position;
			}
			return equals;
		}

		@Override
		public int hashCode() {
			int result = position;
			return result;
		}

		@Override
		public int compareTo(ProgramToLoad another) {
			int result;
			if (this.position < another.position) {
				result = -1;
			} else if (this.position > another.position) {
				result = 1;
			} else {
				result = 0;
			}
			return result;
		}
	}

	/**
	 * Makes the row's child count match the number of programs, then binds the programs in order.
	 */
	class ProgramDisplayer implements Runnable {

		private ProgramToLoad programToLoad;
		private List<Program> programs;
		private List<ProgramComposite> missingProgramBlocks;

		public ProgramDisplayer(ProgramToLoad localProgramToLoad, List<Program> programs, List<ProgramComposite> missingProgramBlocks) {
			this.programToLoad = localProgramToLoad;
			this.programs = programs;
			this.missingProgramBlocks = missingProgramBlocks;
		}

		public void run() {
			TableRow programTableRow = this.programToLoad.row;
			int programsToDisplayCount = programs.size();
			addMissingProgramBlocksToView();
			// After the prepared blocks are added, children beyond programs.size() are removed.
			// With 2 programs and 7 children, removeViews(2, 5) drops views 2 to 6.
			removeExtraProgramBlocks(programTableRow, programsToDisplayCount);
			ProgramRowHolder programHolder = this.programToLoad.programHolder;
			Channel channel = this.programToLoad.channel;
			programHolder.channelId = channel.getId();
			Program previewsProgram = null;
			for (int i = 0; i < programsToDisplayCount; i++) {
				Program currentProgram = programs.get(i);
				ProgramComposite programComposite = (ProgramComposite) programTableRow.getChildAt(i);

				// The row can hold fewer children than programs if it changed after execute
				// counted them, so a block is inflated here as needed.
				if (programComposite == null) {
					LayoutInflater layoutInflater = (LayoutInflater) tvGidsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					programComposite = (ProgramComposite) layoutInflater.inflate(R.layout.epgprogramcomposite, null);
					programTableRow.addView(programComposite);
				}

				// Each block receives the program before it, and only index 0 is flagged as first.
				programComposite.setProgram(currentProgram, i == 0, previewsProgram, false);
				previewsProgram = currentProgram;
			}
		}

		private void removeExtraProgramBlocks(TableRow programTableRow, int programsToDisplayCount) {
			int programsInTableRowCount = programTableRow.getChildCount();
			if (programsInTableRowCount > programsToDisplayCount) {
				programTableRow.removeViews(programsToDisplayCount, programsInTableRowCount - programsToDisplayCount);
			}
		}

		private void addMissingProgramBlocksToView() {
			for (ProgramComposite missingProgramBlock : missingProgramBlocks) {
				this.programToLoad.row.addView(missingProgramBlock);
			}
		}

	}

	/**
	 * Loading reacts only to onScrollChanged; this callback does nothing.
	 */
	@Override
	public void onScroll(final int left, final int top) {
	}

	@Override
	public void onScrollChanged(final BidirectionalScrollview v, final int scrollX, final int scrollY, final int oldX, final int oldY) {
		// Pending loader tasks are dropped on each scroll change. The loop below queues again only
		// the rows in range.
		ApplicationServiceLocator.getUITaskQueue().removeAllThreadsOfType(ProgramsLoaderThread.class);
		topVisiblePixel = scrollY;
		for (final ProgramToLoad programToLoad : programToLoads) {
			if (isProgramVisible(programToLoad, scrollY)) {
				addProgramToProgramsLoadingQueue(programToLoad);
			} else if (programToLoad.isLoaded) {
				programToLoad.row.removeAllViews();
				programToLoad.isLoaded = false;
			}
		}
	}

	/**
	 * Checks whether the row's top edge lies within the scroll band, widened by PREFETCH_PROGRAMS
	 * rows on each side and one extra row above. For example, on a phone with rowHeight 100 and
	 * scroll 0, the band runs from -500 to 1023. Position 5 (top 400) is visible; position 12 (top
	 * 1100) is not.
	 */
	private boolean isProgramVisible(final ProgramToLoad programToLoad, final int distanceToVisibleTop) {
		boolean visible = false;
		final int rowHeight = (int) tvGidsActivity.getApplicationContext().getResources().getDimension(R.dimen.channel_row_height);
		// FIXME: Magic numbers!!
		int distanceToVisibleBottom = distanceToVisibleTop + 623 + PREFETCH_PROGRAMS * rowHeight;
		int updatedDistanceToVisibleTop = distanceToVisibleTop - rowHeight - PREFETCH_PROGRAMS * rowHeight;
		// The row's top is taken as (position - 1) * rowHeight, clamped at 0, so positions 0 and 1
		// share top 0.
		int topHiddenProgramPosition = programToLoad.position - 1;
		if (topHiddenProgramPosition < 0) {
			topHiddenProgramPosition = 0;
		}
		int topChannelPosition = rowHeight * topHiddenProgramPosition;
		if (updatedDistanceToVisibleTop <= topChannelPosition && topChannelPosition <= distanceToVisibleBottom) {
			visible = true;
		}
		return visible;
	}
}
