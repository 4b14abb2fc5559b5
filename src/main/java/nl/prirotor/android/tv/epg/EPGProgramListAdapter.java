/*
 * Feeds the program grid's ListView with one TableRow per channel and hands the filling of each
 * row to the ChannelLoader. The constructor registers the adapter with the shared state change
 * manager, and onStateChange then reacts to program selection, deselection and alarm or favourite
 * changes. On selection events it walks only the rows that are visible and finds the row whose
 * holder channel id matches the selected program's channel. It updates each ProgramComposite in
 * that row and, on selection, asks TvGidsActivity to scroll to the program.
 */
package nl.prirotor.android.tv.epg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TableRow;

import java.util.List;

import nl.prirotor.android.enums.ProgamState;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;

public class EPGProgramListAdapter extends BaseAdapter implements PrirotorTVStateChangeListener {

	/**
	 * Shared state, read for the current program and written with the selected ProgramComposite.
	 */
	private EPGTVGidsState state;
	private ChannelLoader channelLoader;
	private boolean isDataUpdateRequire;
	private Context mContext;
	private List<Channel> channels;

	/**
	 * Its visible children are the rows scanned by updatedProgramsState.
	 */
	private ListView programListView;

	public EPGProgramListAdapter(Context c, ChannelLoader channelLoader, List<Channel> allChannels, ListView programListView) {
		this.channelLoader = channelLoader;
		this.channels = allChannels;
		this.mContext = c;
		// From here on every state event reaches onStateChange, for as long as the manager keeps
		// this adapter.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
		state = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState();
		this.programListView = programListView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The loader's queue is emptied before the list rebinds its rows.
		channelLoader.clearProgramQueue();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ProgramRowHolder programHolder = null;

		// A new row gets a minimum height and an empty holder as its tag, and a recycled row
		// reuses the holder it already carries.
		if (view == null) {
			view = new TableRow(this.mContext);

			view.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.channel_row_height));

			programHolder = new ProgramRowHolder();
			view.setTag(programHolder);
		} else {
			programHolder = (ProgramRowHolder) view.getTag();
		}

		TableRow row = (TableRow) view;

		Channel ch = getItem(position);
		// The loader builds the row's contents from the row, its holder, the position and the
		// channel.
		this.channelLoader.addProgram(row, programHolder, position, ch);

		return view;
	}

	@Override
	public void onStateChange(EPGTVGidsState state, int eventType) {
		// Selection and deselection update visible rows in place, an alarm or favourite change
		// rebinds every row, and any other event type is ignored.
		if (eventType == PrirotorTVStateChangeManager.EVENT_PROGRAM_SELECTION_CHANGED) {
			updatedProgramsState(true);
		} else if (eventType == PrirotorTVStateChangeManager.EVENT_PROGRAM_DESELECT) {
			updatedProgramsState(false);
		} else if (eventType == PrirotorTVStateChangeManager.EVENT_ALARM_OR_FAV_SELECTION_CHANGE) {
			notifyDataSetChanged();
		}
	}

	/**
	 * This method is used to refresh the state of all the programs when any event like scroll, focus is changed.
	 * 
	 * @param flag
	 *            , use to identify if you are just focusing the program only or just selecting a program.
	 */
	private void updatedProgramsState(boolean flag) {
		Program prog = state.getProgram();
		if (prog != null && mContext != null) {

			int childCount = programListView.getChildCount();
			for (int index = 0; index < childCount; index++) {

				TableRow tableRow = (TableRow) programListView.getChildAt(index);
				if (index == 0) {
					tableRow.invalidate();
				}
				if (tableRow != null) {
					ProgramRowHolder holder = (ProgramRowHolder) tableRow.getTag();
					// A row without a holder, or a program without a channel, ends the whole
					// method, including the scroll step.
					if (holder == null || prog.getChannel() == null) {
						return;
					}
					// Only the first matching row is updated, and the break stops the scan.
					if (holder.channelId == prog.getChannel().getId().intValue()) {

						int childCount2 = tableRow.getChildCount();
						for (int indexChild = 0; indexChild < childCount2; indexChild++) {
							ProgramComposite programComposite = (ProgramComposite) tableRow.getChildAt(indexChild);
							updatedProgramState(programComposite, prog, flag);
						}
						tableRow.invalidate();

						break;
					}
				}
			}
			// The scroll happens only on selection and casts the context, so the adapter must be
			// built with a TvGidsActivity.
			if (flag) {
				((TvGidsActivity) mContext).scrollToProgram(prog.getStartDateTimeObj(), prog.getEndDateTimeObj(), prog.getChannel().getId(), true);
			}

		}
	}

	/**
	 * This method is used to update the state of single program.
	 */
	private void updatedProgramState(ProgramComposite programComposite, Program prog, boolean flag) {
		// On selection every composite in the row refreshes and the one with the program's id is
		// stored as selected. On deselection that composite is set directly and the others
		// refresh.
		if (flag) {
			programComposite.refreshState();
			if (programComposite.getProgramId() == prog.getId()) {
				state.setSelectedProgramComp(programComposite);
			}
		} else {
			if (programComposite.getProgramId() == prog.getId()) {
				long currentTime = System.currentTimeMillis();
				// Both comparisons are strict. For a program from 20:00 to 21:00, a time of 20:30
				// gives RUNNING, while exactly 20:00 or 21:00 gives NORMAL.
				if (prog.getStartDateTimeObj().getTime() < currentTime && prog.getEndDateTimeObj().getTime() > currentTime) {
					programComposite.updateState(ProgamState.RUNNING);
				} else {
					programComposite.updateState(ProgamState.NORMAL);
				}

				state.setSelectedProgramComp(programComposite);
			} else {
				programComposite.refreshState();
			}
		}

	}

	public void addAllChannels(List<Channel> channels) {
		// The old rows are dropped without a layout request, and then the new list is rebound.
		programListView.removeAllViewsInLayout();
		this.channels = channels;
		notifyDataSetChanged();
		programListView.invalidate();
	}

	static final class ProgramRowHolder {
		int channelId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem has no such check.
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Channel getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
