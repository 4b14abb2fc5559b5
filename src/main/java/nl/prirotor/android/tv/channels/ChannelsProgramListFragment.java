/*
 * Shows the programs of one channel as a list, in one of two modes chosen by
 * PrirotorEPGApp.isTablet(). On a phone it shows a single day at a time, using one index into the
 * parallel displayDays and displayDates arrays, and the previous, next and calendar buttons change
 * that index and rebuild the list. On a tablet it builds a sectioned list with a header per day
 * and a placeholder "Laad meer" row for the day before and after the loaded range where such a day
 * exists, and it follows the shared TV gids state through onStateChange. Each builder first asks
 * the data manager for programs with a null listener; when that list is empty and the network is
 * available, it repeats the request with a DataLoadListener whose callback reruns the builder.
 * onCreateView must run before onActivityCreated, which sets the selectedChannel and lv that every
 * builder needs, and all loads share the one progressDialog field.
 */
package nl.prirotor.android.tv.channels;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.epg.ProgramDetailsActivity;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.SeparatedListAdapter;
import nl.prirotor.android.utils.SeparatedListHeader;

/**
 * Listens in three ways: onStateChange receives TV gids state events (registered on tablets only),
 * onItemClick handles taps on list rows, and onClick handles the phone-only day buttons.
 */
public class ChannelsProgramListFragment extends ListFragment implements PrirotorTVStateChangeListener,AdapterView.OnItemClickListener,View.OnClickListener{
    
    /**
     * Channel whose programs are listed. While it is null, populateForPhone only updates the
     * title, the tablet builders install an empty adapter and onStateChange ignores all events.
     */
    private Channel selectedChannel;
    /**
     * Cached from getListView() in onActivityCreated, so no builder may run before that.
     */
    private ListView lv;
    /**
     * displayDays holds the labels and displayDates the matching dates, so one index selects both.
     * Index 1 is the default day and the only one for which populateForPhone scrolls to a running
     * program.
     */
    private String[] displayDays = AppUtils.getDaySelectionItems(true);
    private Date[] displayDates = AppUtils.getDaySelectionDates();
    private Button calendarBtn;
    private Button currentPeriodTitle;
    private Button nextBtn;
    private Button previousBtn;
    /**
     * Shared loading dialog. Every show is guarded by a null check and every dismiss sets the
     * field back to null, so at most one dialog is open at a time across overlapping loads.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Section adapters of the current tablet list. They are cleared at the start of each rebuild
     * and notified by updateProgramListOnProgramSelection so their rows redraw.
     */
    private List<ChannelProgramListAdapter> adaptors = new ArrayList<ChannelProgramListAdapter>();
    /**
     * Day index shown on a phone; onClick keeps it within 0 to 7.
     */
    private int currentSelectedDateIndex = 1;
    /**
     * True only while onItemClick hands a program to the state manager, so that a state event
     * raised during that call is ignored by onStateChange.
     */
    private boolean isOnChannelProgramClick = false;
    
    /**
     * Inclusive range of day indexes whose programs are in the tablet list. initialLadingForTab
     * sets both ends to the TV gids spinner day, onItemClick moves one end when a "Laad meer" load
     * finishes, and onLoadMoreClick builds its sections from firstLoadedDayIndex - 1 up to one day
     * past lastLoadedDayIndex.
     */
    private int firstLoadedDayIndex, lastLoadedDayIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = null;
        
        // Only the phone layout has the day buttons. On a tablet the default ListFragment view is
        // used and the button fields stay null, so onClick and populateForPhone are phone-only.
        if(!PrirotorEPGApp.isTablet()) {
            view = inflater.inflate(R.layout.channel_program_list, null);
            calendarBtn = (Button) view.findViewById(R.id.calendar_button);
            calendarBtn.setOnClickListener(this);
            previousBtn = (Button) view.findViewById(R.id.previous_button);
            previousBtn.setOnClickListener(this);
            nextBtn = (Button) view.findViewById(R.id.next_button);
            nextBtn.setOnClickListener(this);
            currentPeriodTitle = (Button) view
                    .findViewById(R.id.current_period_title);
            // Starts on index 1 to match the initial currentSelectedDateIndex.
            currentPeriodTitle.setText(displayDays[1]);
        } else {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        
        return view;
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The channel already chosen in the shared state wins. Otherwise the first selected
        // channel is used, and an SQLException is logged and leaves selectedChannel null.
        if(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getChannel() != null) {
            this.selectedChannel = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getChannel();
        } else {
            try {
                this.selectedChannel = PrirotorDataManagerFactory.getInstance().getSelectedChannels().get(0);
            } catch (SQLException e) {
                Log.e("ChannelprogramLoading", e.getMessage());
            }
        }
        lv = getListView();
        
        // Only the tablet subscribes to state changes, which matches the unregister in onDestroy.
        // The -1 asks initialLadingForTab to scroll to the program running now.
        if(PrirotorEPGApp.isTablet()) {
            PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
            initialLadingForTab(-1);
        } else {
            // A phone opens on the day shown by the TV gids fragment's spinner and scrolls to the
            // running program. It falls back to index 1 when Starter or that fragment is missing.
            Fragment fragment = null;
            if(Starter.getInstance() != null) {
                fragment = ((Starter)Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
            }
            if(fragment != null) {
                populateForPhone(((TvGidsFragment)fragment).getCurrentDaySpinnerLocation(),true);    
            } else {
                populateForPhone(1,true);    
            }
        }
    }
    
    @Override
    public void onDestroy() {
        if(PrirotorEPGApp.isTablet()) {
            PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
        }
        super.onDestroy();
    }

    /**
     * Builds the phone list and fetches the day's programs itself.
     */
    private void populateForPhone(int selectedTodayIndex, boolean scrollToRunningProgram) {
        populateForPhone(selectedTodayIndex, scrollToRunningProgram, null);
    }
    
    /**
     * Sets the day index and title, then fills the list from loadedPrograms when that list is
     * non-empty, and otherwise from a synchronous fetch. When both are empty and the network is
     * available, it starts an asynchronous load and installs a null adapter meanwhile. The list
     * stays empty until the callback calls this method again with the loaded list, and that second
     * pass skips the fetch.
     */
    private void populateForPhone(int selectedTodayIndex, boolean scrollToRunningProgram, List<Program> loadedPrograms) {
        this.currentSelectedDateIndex = selectedTodayIndex;
        this.currentPeriodTitle.setText(displayDays[selectedTodayIndex]);

        ChannelProgramListAdapter programAdapter = null;
        int runningProgramIndex = 0;
        if (selectedChannel != null) {
            List<Program> programs = null;

            if (loadedPrograms != null && loadedPrograms.size() > 0) {
                programs = loadedPrograms;
            } else {
                programs = PrirotorDataManagerFactory.getInstance()
                        .getProgramsForChannelForDay(selectedChannel,
                                displayDates[selectedTodayIndex], null);
            }

            if (programs.size() > 0) {
                Date now = new Date();

                // Scrolling is done only for day index 1, measured against the moment AppUtils
                // returns for that index. Example: programs 18:00-19:00, 19:00-20:00 and
                // 20:00-21:00 with that moment at 19:30 stop the loop at the second program,
                // giving runningProgramIndex 1. The comparisons are strict, so a program starting
                // exactly at that moment does not match, and with no match the index ends equal to
                // programs.size().
                if (scrollToRunningProgram && selectedTodayIndex == 1) {
                    Date selectedDate = AppUtils
                            .getDateFromSelectedDaySpinnerItem(selectedTodayIndex);
                    for (Program program : programs) {
                        if (program.getStartDateTimeObj().before(selectedDate)
                                && program.getEndDateTimeObj().after(
                                        selectedDate)) {
                            break;
                        }
                        runningProgramIndex++;
                    }
                }
                
                programAdapter = new ChannelProgramListAdapter(getActivity(),
                        R.layout.channels_programlistitem, programs, true,
                        selectedChannel);
            } else if (PrirotorEPGApp.isNetworkAvailable()) {
                // Reuses an open dialog rather than stacking a second one.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(getActivity(), "",
                            getResources().getString(R.string.loading));
                    if (PrirotorEPGApp.isTablet()) {
                        setWidthForProgressDialog();
                    }
                }
                PrirotorDataManagerFactory.getInstance().getProgramsForChannelForDay(
                                selectedChannel,
                                displayDates[selectedTodayIndex],
                                new DataLoadListener() {

                                    // On failure only the dialog is closed, and the list stays
                                    // empty.
                                    public void onError(Exception e) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                    }

                                    public void onDataLoad(
                                            List<? extends PrirotorEntity> result) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                        // An empty result ends here, so the method does not call
                                        // itself again for a day with no programs.
                                        if (result != null && result.size() > 0) {
                                            populateForPhone(
                                                    selectedTodayIndex,
                                                    scrollToRunningProgram,
                                                    (List<Program>) result);
                                        }
                                    }

                                });
            }


            // Runs on every pass with a non-null channel, including one with a null adapter while
            // a load is pending.
            setListAdapter(programAdapter);
            lv.setCacheColorHint(0);
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(this);
            lv.setDivider(this.getResources().getDrawable(R.color.thin_table_line));
            lv.setDividerHeight(1);
            // Without scrolling, runningProgramIndex stays 0, so the list opens at its top.
            lv.setSelection(runningProgramIndex);
            lv.invalidate();
        }
    }
    
    /**
     * Needs progressDialog to be shown already, which is why each caller invokes it right after
     * ProgressDialog.show. It copies the window attributes and overrides only the width, which is
     * in pixels.
     */
    private void setWidthForProgressDialog() {
        android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(progressDialog.getWindow().getAttributes());
        params.width = 400;
        progressDialog.getWindow().setAttributes(params);
    }

    /**
     * Builds the tablet list around the TV gids spinner day: an optional previous-day header with
     * a "Laad meer" row, the day's header and programs, and an optional next-day header with a
     * "Laad meer" row. A scrollTo of -1 selects the program running now, -2 selects the first
     * program starting at or after the time slot's start hour, and any other value is used as the
     * position itself. The loaded range is reset to that single day.
     */
    private void initialLadingForTab(int scrollTo) {
        SeparatedListAdapter adapter = new SeparatedListAdapter(PrirotorEPGApp.getAppContext());
        int runningProgramIndex = scrollTo;
        
        // Shown at the start and dismissed at the end of the same call, even when an asynchronous
        // load has just been started.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), "", getActivity()
                    .getResources().getString(R.string.loading));

            if (PrirotorEPGApp.isTablet()) {
                setWidthForProgressDialog();
            }
        }

        ChannelProgramListAdapter programAdapter;
        if (selectedChannel != null) {
            adaptors.clear();
            
            List<Program> programs;
            Program program;
            Date now = new Date();

            // Unlike onActivityCreated, this reads the spinner day without null checks, so Starter
            // and its TV gids fragment must exist.
            Fragment fragment = ((Starter)Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
            firstLoadedDayIndex = ((TvGidsFragment)fragment).getCurrentDaySpinnerLocation();
            lastLoadedDayIndex = firstLoadedDayIndex;

            // The current day's first program sits below its header, and below the previous-day
            // header and "Laad meer" row when that section exists.
            int index = firstLoadedDayIndex > 0 ? 3 : 1;

            // populate previous day load header to be added
            if(firstLoadedDayIndex > 0) {
                programs = new ArrayList<Program>();
                program = new Program();
                // The placeholder row's id carries the day index to load, which onItemClick
                // parses. setLoadNextPrograms(false) marks the previous-day direction.
                program.setId(String.valueOf(firstLoadedDayIndex - 1));
                program.setTitle("Laad meer");
                program.setLoadNextPrograms(false);
                programs.add(program);
                programAdapter = new ChannelProgramListAdapter(getActivity(),
                        R.layout.channels_programlistitem, programs, true,
                        selectedChannel);
                adapter.addSection(
                        new SeparatedListHeader(
                                displayDays[firstLoadedDayIndex - 1],
                                displayDates[firstLoadedDayIndex - 1]),
                        programAdapter);
                adaptors.add(programAdapter);
            }
            
            // populate current requestd list header
            programs = PrirotorDataManagerFactory.getInstance()
                    .getProgramsForChannelForDay(selectedChannel,
                            displayDates[firstLoadedDayIndex], null);
            if (programs.size() > 0) {
                programAdapter = new ChannelProgramListAdapter(getActivity(),
                        R.layout.channels_programlistitem, programs, true,
                        selectedChannel);
                adapter.addSection(new SeparatedListHeader(
                        displayDays[firstLoadedDayIndex],
                        displayDates[firstLoadedDayIndex]), programAdapter);
                adaptors.add(programAdapter);
                
                
                // Positions count each header as a row. Example: with firstLoadedDayIndex 2 the
                // rows are previous header 0, "Laad meer" 1, current header 2 and programs from 3
                // on, so a running third program gives 5. Strict comparisons mean a program
                // starting exactly now does not match, and with no match runningProgramIndex stays
                // -1.
                if (runningProgramIndex == -1) {
                    for (Program prog : programs) {
                        if ((prog.getStartDateTimeObj().before(now)
                                && prog.getEndDateTimeObj().after(now))) {
                            runningProgramIndex = index;
                            break;
                        }
                        index++;
                    }
                } else if (runningProgramIndex == -2) {
                    for (Program prog : programs) {
                        if (prog.getStartDateTimeObj().getHours() >= PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getTimeSlot().getStartHour()) {
                            runningProgramIndex = index;
                            break;
                        }
                        index++;
                    }
                }
                
            } else if (PrirotorEPGApp.isNetworkAvailable()) {
                // No dialog stays open for this load, because the one above is dismissed at the
                // end of this call. onError does nothing, and a non-empty result reruns the whole
                // build with the same scrollTo.
                PrirotorDataManagerFactory.getInstance().getProgramsForChannelForDay(
                                selectedChannel,
                                displayDates[firstLoadedDayIndex],
                                new DataLoadListener() {

                                    public void onError(Exception e) {
                                    }

                                    public void onDataLoad(
                                            List<? extends PrirotorEntity> result) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                        if(result != null && result.size() > 0) {
                                            initialLadingForTab(scrollTo);
                                        }
                                    }

                                });
            }
            
            // populate next request day load header
            if (firstLoadedDayIndex < (displayDays.length - 1)) {
                List<Program> prog = new ArrayList<Program>();
                Program prog1 = new Program();
                prog1.setId(String.valueOf(firstLoadedDayIndex + 1));
                prog1.setTitle("Laad meer");
                prog1.setLoadNextPrograms(true);
                prog.add(prog1);
                programAdapter = new ChannelProgramListAdapter(getActivity(),
                        R.layout.channels_programlistitem, prog, true,
                        selectedChannel);
                adapter.addSection(
                        new SeparatedListHeader(
                                displayDays[firstLoadedDayIndex + 1],
                                displayDates[firstLoadedDayIndex + 1]),
                        programAdapter);
                adaptors.add(programAdapter);
            }
            
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The click listener, choice mode and divider are set on the ListView itself, so they stay
        // in place for the lists that onLoadMoreClick installs later.
        setListAdapter(adapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setCacheColorHint(0);
        lv.setOnItemClickListener(this);
        lv.setDivider(this.getResources()
                .getDrawable(R.color.thin_table_line));
        lv.setDividerHeight(1);
        lv.setSelection(runningProgramIndex);
        lv.invalidate();
    }
    
    /**
     * Rebuilds the tablet list over the widened range after a "Laad meer" load. It adds a "Laad
     * meer" row for the day before firstLoadedDayIndex if there is one, full sections for each
     * loaded day, and a "Laad meer" row for the first day after lastLoadedDayIndex.
     * selectedDateIndex is the day just loaded, and scrollTo is the clicked row position from
     * onItemClick, so the list reselects that same position. Example: when firstLoadedDayIndex
     * goes from 2 to 1 after a click at position 1, the day 0 header and its "Laad meer" row land
     * at 0 and 1, so position 1 is the new previous-day row.
     */
    private void onLoadMoreClick(int scrollTo, int selectedDateIndex) {
        SeparatedListAdapter adapter = new SeparatedListAdapter(PrirotorEPGApp.getAppContext());
        int runningProgramIndex = scrollTo;
        
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), "", getActivity()
                    .getResources().getString(R.string.loading));
            if (PrirotorEPGApp.isTablet()) {
                setWidthForProgressDialog();
            }
        }

        ChannelProgramListAdapter programAdapter;
        if (selectedChannel != null) {
            adaptors.clear();
            
            List<Program> programs;
            Program program;
            Date now = new Date();

            // index counts rows as the loop goes: it starts at -1 and gains one for each day
            // visited. It is only used when scrollTo is -1.
            int index = -1;

            for (int i = 0; i < displayDates.length; i++) {
                // Days more than one before the loaded range are left out entirely.
                if(i < (firstLoadedDayIndex - 1)) {
                    continue;
                }

                index ++;
                
                // populate previous day load header to be added
                if (i < (firstLoadedDayIndex)) {
                    programs = new ArrayList<Program>();
                    program = new Program();
                    program.setId(String.valueOf(i));
                    program.setTitle("Laad meer");
                    program.setLoadNextPrograms(false);
                    programs.add(program);
                    programAdapter = new ChannelProgramListAdapter(
                            getActivity(), R.layout.channels_programlistitem,
                            programs, true, selectedChannel);
                    adapter.addSection(
                            new SeparatedListHeader(displayDays[i],
                                    displayDates[i]), programAdapter);
                    adaptors.add(programAdapter);
                } else if (i == selectedDateIndex) {
                    // populate requested
                    programs = PrirotorDataManagerFactory
                            .getInstance().getProgramsForChannelForDay(
                                    selectedChannel, displayDates[i],
                                    null);
                    if (programs.size() > 0) {
                        programAdapter = new ChannelProgramListAdapter(
                                getActivity(),
                                R.layout.channels_programlistitem, programs,
                                true, selectedChannel);
                        adapter.addSection(new SeparatedListHeader(
                                displayDays[i],
                                displayDates[i]), programAdapter);
                        adaptors.add(programAdapter);
                        
                        if(runningProgramIndex == -1) {
                            index = index + 4;
                            for (Program prog : programs) {
                                if ((prog.getStartDateTimeObj().before(now) && prog
                                        .getEndDateTimeObj().after(now))) {
                                    runningProgramIndex = index;
                                    break;
                                }
                                index++;
                            }
                        }
                    } else if (PrirotorEPGApp.isNetworkAvailable()) {
                        PrirotorDataManagerFactory.getInstance().getProgramsForChannelForDay(
                                        selectedChannel,
                                        displayDates[selectedDateIndex],
                                        new DataLoadListener() {

                                            public void onError(Exception e) {
                                            }

                                            public void onDataLoad(
                                                    List<? extends PrirotorEntity> result) {
                                                // On a non-empty result the whole rebuild is
                                                // repeated with the same arguments, and then the
                                                // dialog is closed. onError leaves the list as
                                                // built.
                                                if(result != null && result.size() > 0) {
                                                    onLoadMoreClick(scrollTo,selectedDateIndex);
                                                }
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                    progressDialog = null;
                                                }
                                            }

                                        });
                    }
                } else  {

                    // populate next request day load header
                    if (i > lastLoadedDayIndex) {
                        List<Program> prog = new ArrayList<Program>();
                        Program prog1 = new Program();
                        prog1.setId(String.valueOf(i));
                        prog1.setTitle("Laad meer");
                        prog1.setLoadNextPrograms(true);
                        prog.add(prog1);
                        programAdapter = new ChannelProgramListAdapter(
                                getActivity(), R.layout.channels_programlistitem,
                                prog, true, selectedChannel);
                        adapter.addSection(new SeparatedListHeader(
                                displayDays[i],
                                displayDates[i]), programAdapter);
                        adaptors.add(programAdapter);
                        break;
                    } else {
                        programs = PrirotorDataManagerFactory
                        .getInstance().getProgramsForChannelForDay(
                                selectedChannel, displayDates[i],
                                null);
                        if (programs.size() > 0) {
                            programAdapter = new ChannelProgramListAdapter(
                                    getActivity(), R.layout.channels_programlistitem,
                                    programs, true, selectedChannel);
                            adapter.addSection(new SeparatedListHeader(
                                    displayDays[i],
                                    displayDates[i]), programAdapter);
                            adaptors.add(programAdapter);
                            if(runningProgramIndex == -1) {
                                for (Program prog : programs) {
                                    if ((prog.getStartDateTimeObj().before(now) && prog
                                            .getEndDateTimeObj().after(now))) {
                                        runningProgramIndex = index;
                                        break;
                                    }
                                    index++;
                                }
                            }
                        }
                    }
                }
            }
            
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The divider, choice mode and click listener set by initialLadingForTab stay on the
        // ListView, so only the adapter and the selection change here.
        setListAdapter(adapter);
        lv.setSelection(runningProgramIndex);
        lv.invalidate();
    }
    
    public void onStateChange(EPGTVGidsState state, int eventType) {
        // Events are dropped when no channel is shown, or while onItemClick itself is changing the
        // program selection, so a tap does not rebuild or rescroll this list.
        if(this.selectedChannel == null || isOnChannelProgramClick) {
            return;
        }
        if(eventType == PrirotorTVStateChangeManager.EVENT_DISPLAY_DATE_CHANGED) {
            updateProgramListOnDateChange(state);
        } else if(eventType == PrirotorTVStateChangeManager.EVENT_TIMESLOT_CHANGED) {
            updateProgramListOnTimeChange(state);
        } else if(eventType == PrirotorTVStateChangeManager.EVENT_PROGRAM_SELECTION_CHANGED) {
            updateProgramListOnProgramSelection(state);
        } else if(eventType == PrirotorTVStateChangeManager.EVENT_CHANNEL_SELECTION_CHANGED || eventType == PrirotorTVStateChangeManager.EVENT_CHANNEL_SELECTION_CHANGED_WITH_SCROLL) {
            selectChannel(state.getChannel());
        }
    }

    /**
     * A date change rebuilds around the day read from the TV gids spinner rather than from the
     * state, scrolling to the current time slot.
     */
    private void updateProgramListOnDateChange(EPGTVGidsState state) {
        initialLadingForTab(-2);
    }
    
    /**
     * Scrolls without rebuilding. It searches the day at firstLoadedDayIndex for the first program
     * starting at or after the slot's start hour, and adds 3 for the rows above that day when a
     * previous-day section exists. Example: a slot starting at 20, programs at 18:30, 19:45 and
     * 20:15 and firstLoadedDayIndex 3 give 2 + 3 = 5; with no match the list does not move.
     */
    private void updateProgramListOnTimeChange(EPGTVGidsState state) {
        int timeSlotHour = state.getTimeSlot().getStartHour();
        int index = 0;
        
        boolean foundHour = false;
        List<Program> programs = PrirotorDataManagerFactory.getInstance().getProgramsForChannelForDay(selectedChannel, displayDates[firstLoadedDayIndex], null);
        for (Program prog : programs) {
            if(prog.getStartDateTimeObj().getHours() >= timeSlotHour) {
                foundHour = true;
                break;
            }
            index++;
        }
        
        if(foundHour) {
            if(firstLoadedDayIndex > 0) {
                index = index + 3;
            }
            lv.setSelection(index);
        }
    }
    
    /**
     * Finds the row of the state's program by walking every day. Each day adds one header row plus
     * its program count, until the day whose day of month matches the displayed date. It then
     * redraws all section adapters and scrolls only when the row is found outside the visible
     * range. Example: day 0 with 10 programs and a target that is fourth in day 1 gives -1 + 1 +
     * 10 + 1 + 3 = 14.
     */
    private void updateProgramListOnProgramSelection(EPGTVGidsState state) {
        int index = -1;
        boolean foundProg = false;
        for (int i = 0; i < displayDates.length; i++) {
            index++;
            List<Program> programs = PrirotorDataManagerFactory.getInstance().getProgramsForChannelForDay(selectedChannel, displayDates[i], null);
            // Date.getDate() compares only the day of the month, not the month or year.
            if(displayDates[i].getDate() == state.getDisplayedDate().getDate()) {
                for (Program prog : programs) {
                    if(!TextUtils.isEmpty(prog.getId()) && prog.getId().equals(state.getProgram().getId())) {
                        foundProg = true;
                        break;
                    }
                    index++;
                }
            }
            if(!foundProg) {
                index += programs.size();
            } else {
                break;
            }
        }
        
        for (ChannelProgramListAdapter adapter : adaptors) {
            adapter.notifyDataSetChanged();
        }
        
        lv.invalidateViews();
        int firstVisible = lv.getFirstVisiblePosition();
        // The last visible position is reduced by one, so a target on the last visible row also
        // triggers a scroll.
        int lastVisible = lv.getLastVisiblePosition() - 1;
        if((firstVisible > index || lastVisible <= index) &&  foundProg) {
            lv.setSelection(index);
        }
    }
    
    public void selectChannel(Channel channel) {
        // Rebuilds only when the channel really changes, compared by id. The tablet rebuild
        // scrolls to the time slot, and the phone rebuild shows the TV gids spinner day from its
        // top.
        if(this.selectedChannel == null || !this.selectedChannel.getId().equals(channel.getId())) {
            this.selectedChannel = channel;
            if(PrirotorEPGApp.isTablet()) {
                initialLadingForTab(-2);
            } else {
                Fragment fragment = ((Starter)Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
                populateForPhone(((TvGidsFragment)fragment).getCurrentDaySpinnerLocation(),false);
            }        
        } 
    }

    public void onItemClick(AdapterView<?> parent, final View view, final int position,
            long rowId) {
        final Program program = (Program) parent.getItemAtPosition(position);
        // Placeholder rows are recognised by their title, and their id is the day index to load.
        if(program.getTitle().equals("Laad meer")) {      
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(getActivity(), "", getActivity()
                        .getResources().getString(R.string.loading));
                if (PrirotorEPGApp.isTablet()) {
                    setWidthForProgressDialog();
                }
            }
            PrirotorDataManagerFactory.getInstance().getProgramsForChannelForDay(
                    selectedChannel, displayDates[Integer.valueOf(program.getId())], new DataLoadListener() {
                        public void onError(Exception e) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        public void onDataLoad(List<? extends PrirotorEntity> result) {
                            // The day index decides the direction: an index below
                            // firstLoadedDayIndex widens the range backwards, and any other index
                            // becomes lastLoadedDayIndex. The range is widened and the list
                            // rebuilt even when result is empty.
                            if(Integer.valueOf(program.getId()) < firstLoadedDayIndex) {
                                firstLoadedDayIndex = Integer.valueOf(program.getId());
                            } else {
                                lastLoadedDayIndex = Integer.valueOf(program.getId());
                            }
                            
                            onLoadMoreClick(position,Integer.valueOf(program.getId()));
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // On Jelly Bean and later, the rows are redrawn explicitly after the
                            // rebuild.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && lv != null) {
                                lv.invalidateViews();
                            }
                        }
                    });
        } else {
            // The flag brackets selectProgram so that any state event it raises is ignored by
            // onStateChange. A tablet then shows the details in the TV gids fragment, and a phone
            // opens ProgramDetailsActivity with an Intent that carries no extras.
            isOnChannelProgramClick = true;
            Fragment frag = ((Starter)Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
            PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgram(program);
            
            if(PrirotorEPGApp.isTablet()) {
                ((TvGidsFragment)frag).showProgramDetails(program);
            } else {
                startActivity(new Intent(getActivity(),ProgramDetailsActivity.class));
            }
            isOnChannelProgramClick = false;
        }
    }
    
    public void onClick(View v) {
            // Next stops at index 7 and previous at 0, so with the index already at 7 a tap on
            // next does nothing.
            if (v.getId() == nextBtn.getId() && currentSelectedDateIndex < 7) {
                currentSelectedDateIndex++;
                populateForPhone(currentSelectedDateIndex, false);
            } else if (v.getId() == previousBtn.getId() && currentSelectedDateIndex > 0) {
                currentSelectedDateIndex--;
                populateForPhone(currentSelectedDateIndex, false);
            } else if (v.getId() == calendarBtn.getId() || v.getId() == currentPeriodTitle.getId()) {            
                createListDialog(currentSelectedDateIndex);
            }
            
    }
    
    /**
     * Offers all displayDays with the one at location checked. Picking one rebuilds the phone list
     * for that index without scrolling and closes the dialog.
     */
    private void createListDialog(int location) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.select_day));
        builder.setSingleChoiceItems(displayDays, location,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        populateForPhone(item, false);
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }
}
