/*
 * Shows the programs of one genre for one day as a scrollable list and keeps that list in step
 * with the TV guide's selected day, time slot and program. Each load asks
 * PrirotorDataManagerFactory for the genre's programs on one of displayDates; the DataLoadListener
 * callback hands them to the three-argument populate, which builds the sectioned adapter and picks
 * the row to select. On tablets the fragment also listens to state-change events and adds "Laad
 * meer" rows that load the day before or after. On phones, previous, next and calendar buttons
 * move between days instead. A progress dialog, held in one field, is shown around every load.
 */
package nl.prirotor.android.tv.genre;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.enums.TimeSlot;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.channels.ChannelProgramListAdapter;
import nl.prirotor.android.tv.epg.ProgramDetailsActivity;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.SeparatedListAdapter;
import nl.prirotor.android.utils.SeparatedListHeader;

/**
 * This class implements Genre EPG screen
 */
public class GenreProgramListFragment extends ListFragment implements PrirotorTVStateChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Log identifier for this class.
     */
    protected static final String TAG = GenreProgramListFragment.class.getSimpleName();

    /**
     * scroll to running program
     */
    private static final int SCROLL_TO_RUNNING_PROGRAM = -1;

    /**
     * scroll to selected program
     */
    private static final int SCROLL_TO_SELECTED_PROGRAM = -2;

    /**
     * Scroll to selected timeslot
     */
    private static final int SCROLL_TO_SELECTED_TIMESLOT = -3;

    /**
     * Holders for all new displayable days
     */
    private String[] displayDays = AppUtils.getDaySelectionItems(true);

    /**
     * Keeps currently selected date index
     */
    private int currentSelectedDateIndex = 1;

    /**
     * Holders for all new displayable dates
     */
    private Date[] displayDates = AppUtils.getDaySelectionDates();

    /**
     * List view for showing all genre based programs.
     */
    private ListView channelProgramsListView;

    /**
     * Currently selected genre.
     */
    private Genre selectedGenre;

    /**
     * Holds only the most recently shown loading dialog; every dismiss path in this fragment goes
     * through this field.
     */
    private ProgressDialog progressDialog;

    /**
     * Keeps currently selected date index
     */
    private int selectedProgramDay;

    /**
     * Per-day adapters in list order, rebuilt by each populate call; refresh picks the shown day's
     * adapter from here by index.
     */
    private List<ChannelProgramListAdapter> adapters = new ArrayList<ChannelProgramListAdapter>();

    /**
     * True only while onItemClick is inside selectProgram, so that date and program-selection
     * events caused by this fragment's own click are ignored in onStateChange.
     */
    private boolean isOnGenreProgramClick = false;

    /**
     * The navigation buttons are assigned only on phones and stay null on tablets, where onClick
     * is never reached through them.
     */
    private Button previousBtn;
    private Button nextBtn;
    private Button calendarBtn;
    private Button currentPeriodTitle;

    /**
     * Phones inflate a layout with day navigation buttons and start the title at the TV guide's
     * current day; tablets fall back to the plain list view of ListFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (!PrirotorEPGApp.isTablet()) {
            rootView = inflater.inflate(R.layout.channel_program_list, null);
            calendarBtn = (Button) rootView.findViewById(R.id.calendar_button);
            calendarBtn.setOnClickListener(this);
            previousBtn = (Button) rootView.findViewById(R.id.previous_button);
            previousBtn.setOnClickListener(this);
            nextBtn = (Button) rootView.findViewById(R.id.next_button);
            nextBtn.setOnClickListener(this);
            currentPeriodTitle = (Button) rootView.findViewById(R.id.current_period_title);

            Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
            // The TV guide fragment's day spinner position is used as an index into displayDays,
            // so both lists share the same day order.
            currentPeriodTitle.setText(displayDays[((TvGidsFragment) f).getCurrentDaySpinnerLocation()]);
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The genre comes from shared state; when none is stored, the first known genre is used,
        // and with no genres at all it stays null, which makes populate build an empty list.
        selectedGenre = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedGenre();

        if (selectedGenre == null && PrirotorDataManagerFactory.getInstance().getGenres().size() > 0)
            selectedGenre = PrirotorDataManagerFactory.getInstance().getGenres().get(0);

        // When a program detail is open, the TV guide's day is loaded and the list scrolls to that
        // program; otherwise day index 1 is loaded and it scrolls to whatever is running now.
        if (PrirotorEPGApp.isProgramDetailSelected()
                && PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram() != null)
            populate(SCROLL_TO_SELECTED_PROGRAM, ((TvGidsFragment) ((Starter) Starter.getInstance())
                    .getFragment(PrirotorActionBarTab.TVGIDS)).getCurrentDaySpinnerLocation());
        else
            populate(SCROLL_TO_RUNNING_PROGRAM, 1);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only tablets listen to state changes, and onDestroy unregisters under the same check, so
        // registration and removal stay paired.
        if (PrirotorEPGApp.isTablet())
            PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
    }

    @Override
    public void onDestroy() {
        if (PrirotorEPGApp.isTablet())
            PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
        super.onDestroy();
    }

    /**
     * Loads the genre programs for the given day and populates the list with them.
     * 
     * @param scrollTo
     *            given position on the channel list.
     * @param dateposition
     *            - day for which we show list of programs
     */
    private void populate(final int scrollTo, final int dateposition) {
        // Only the dialog is dismissed on error, so a failed load leaves the current list
        // untouched.
        showProgressDialog();
        PrirotorDataManagerFactory.getInstance().getProgramsBasedOnGenresAndDate(selectedGenre,
                displayDates[dateposition], 24, new DataLoadListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onDataLoad(List<? extends PrirotorEntity> entities) {
                        populate(scrollTo, dateposition, (List<Program>) entities);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Exception exception) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * The dialog is created inside runOnUiThread; when called on the UI thread this runs at once,
     * otherwise later, and it is skipped if the fragment has lost its activity by then.
     */
    private void showProgressDialog() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getResources().getString(
                            R.string.loading));
                }
            }
        });
    }

    /**
     * Calling this with no dialog, or a second time after dismissal, does nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Populate genre programs list for the selected genre and scroll to the appropriate position.
     * 
     * @param scrollTo
     *            given position on the channel list.
     * @param dateposition
     *            day for which we show list of programs
     * @param programs
     *            loaded programs for that day
     */
    public void populate(int scrollTo, int dateposition, List<Program> programs) {
        // Both day fields take the same value here: selectedProgramDay is read by refresh and the
        // time-slot handler, currentSelectedDateIndex by the phone buttons.
        selectedProgramDay = dateposition;
        int scrollToPosition = scrollTo;
        currentSelectedDateIndex = dateposition;
        if (!PrirotorEPGApp.isTablet())
            currentPeriodTitle.setText(displayDays[dateposition]);
        channelProgramsListView = getListView();
        int index = -1;
        // A fresh adapter is built on every call and replaces the old one through setListAdapter
        // below.
        SeparatedListAdapter adapter = new SeparatedListAdapter(getActivity());
        adapters.clear();
        try {
            // With a null genre no section is added, so an empty adapter is installed.
            if (selectedGenre != null) {

                Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);

                int selectedTodayIndex = ((TvGidsFragment) f).getCurrentDaySpinnerLocation();
                // The time slot's start hour is used for "now" on days other than index 1, the
                // default day loaded at start.
                int time = TimeSlot.getById(((TvGidsFragment) f).getCurrentTimeSlotLocation()).getStartHour();

                Date now = new Date();
                // For any other day, "now" becomes that day's date at the time-slot start hour.
                // For example, selecting the next day with an 18:00 slot makes the running-program
                // search look for the program airing at 18:00 on that day.
                if (selectedTodayIndex != 1) {
                    now = AppUtils.getDateFromSelectedDaySpinnerItem(selectedTodayIndex);
                    now.setHours(time);
                }

                if (programs != null && programs.size() > 0) {

                    // On tablets, add a "load more" entry for the previous day
                    if (dateposition > 0 && PrirotorEPGApp.isTablet()) {
                        // The "Laad meer" entry stores the target day index in its id; onItemClick
                        // parses this id to know which day to load.
                        Program previousProgram = new Program();
                        previousProgram.setId(String.valueOf(dateposition - 1));
                        previousProgram.setLoadNextPrograms(false);
                        previousProgram.setTitle("Laad meer");
                        List<Program> prePorgs = new ArrayList<Program>();
                        prePorgs.add(previousProgram);
                        ChannelProgramListAdapter programAdapter = new ChannelProgramListAdapter(getActivity(),
                                R.layout.channels_programlistitem, prePorgs, true, null);
                        adapter.addSection(new SeparatedListHeader(displayDays[dateposition - 1],
                                displayDates[dateposition - 1]), programAdapter);
                        adapters.add(programAdapter);
                    }
                    // Phones get an invisible header so that the first program still follows one
                    // header row, matching the offsets used below.
                    SeparatedListHeader header;
                    if (PrirotorEPGApp.isTablet())
                        header = new SeparatedListHeader(displayDays[dateposition], displayDates[dateposition]);
                    else
                        header = SeparatedListHeader.createInvisibleHeader();

                    ChannelProgramListAdapter programListAdapter = new ChannelProgramListAdapter(getActivity(),
                            R.layout.channels_programlistitem, programs, false, null);
                    adapter.addSection(header, programListAdapter);

                    adapters.add(programListAdapter);

                    if (scrollToPosition == SCROLL_TO_RUNNING_PROGRAM) {

                        // Starting from -1, this puts the first program with an id at list
                        // position 3 below a previous-day section and 1 otherwise; only programs
                        // with a non-empty id move the position on, and a program starting
                        // exactly at "now" is not counted as running.
                        index = index + ((dateposition > 0 && PrirotorEPGApp.isTablet()) ? 4 : 2);

                        for (Program program : programs) {
                            if (!TextUtils.isEmpty(program.getId())) {
                                if (program.getStartDateTimeObj().before(now)
                                        && program.getEndDateTimeObj().after(now)) {
                                    scrollToPosition = index;
                                    break;
                                }
                                index++;
                            }
                        }
                    } else if (scrollToPosition == SCROLL_TO_SELECTED_PROGRAM) {
                        // Unlike the running-program search, this counts every program, including
                        // those without an id. For example, on a phone, a selected program that is
                        // third in the list is found at position 3.
                        index = index + ((dateposition > 0 && PrirotorEPGApp.isTablet()) ? 4 : 2);
                        for (Program program : programs) {
                            if (!TextUtils.isEmpty(program.getId()) && program.getId().equals(
                                    PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram().getId())) {
                                scrollToPosition = index;
                                break;
                            }
                            index++;
                        }
                    } else if (scrollToPosition == SCROLL_TO_SELECTED_TIMESLOT) {
                        // As above: below a previous-day section (tablets only) the first
                        // program is at position 3, otherwise at 1.
                        index = index + ((dateposition > 0 && PrirotorEPGApp.isTablet()) ? 4 : 2);
                        for (Program program : programs) {
                            // Selects the first program starting at or after the state's time-slot
                            // hour. For example, with an 18:00 slot and programs starting at 16,
                            // 17 and 19, the count goes 1, 2, 3 and position 3 is chosen on a
                            // phone.
                            if (program.getStartDateTimeObj().getHours() >= PrirotorEPGApp.getPrirotorTVStateChangeManager()
                                    .getState().getTimeSlot().getStartHour()) {
                                scrollToPosition = index;
                                break;
                            }
                            index++;
                        }
                    }
                    // On tablets, add a "load more" entry for the next day if there is one
                    if ((dateposition + 1) < displayDates.length && PrirotorEPGApp.isTablet()) {
                        Program nextProgram = new Program();
                        nextProgram.setId(String.valueOf(dateposition + 1));
                        nextProgram.setLoadNextPrograms(true);
                        nextProgram.setTitle("Laad meer");
                        List<Program> nextPorgs = new ArrayList<Program>();
                        nextPorgs.add(nextProgram);
                        ChannelProgramListAdapter programAdapterNext = new ChannelProgramListAdapter(getActivity(),
                                R.layout.channels_programlistitem, nextPorgs, true, null);
                        adapter.addSection(new SeparatedListHeader(displayDays[dateposition + 1],
                                displayDates[dateposition + 1]), programAdapterNext);
                        adapters.add(programAdapterNext);
                    }
                } else {
                    // This exception is caught just below, so an empty result ends up as an empty
                    // list rather than a crash.
                    throw new IllegalStateException("no programs loaded?");
                }

            }

        } catch (RuntimeException wme) {

            // Any runtime failure while building sections still falls through to install whatever
            // sections were added before it.
            if (progressDialog != null)
                progressDialog.dismiss();

        }

        // List settings and the click listener are applied again on every populate, since the
        // adapter is replaced each time.
        setListAdapter(adapter);

        channelProgramsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        channelProgramsListView.setCacheColorHint(Color.TRANSPARENT);
        channelProgramsListView.setDivider(getResources().getDrawable(R.color.thin_table_line));
        channelProgramsListView.setOnItemClickListener(this);
        channelProgramsListView.setDividerHeight(1);
        // SCROLL_TO_RUNNING_PROGRAM is -1, so when no running program is found, the list keeps its
        // position instead of selecting a row. Values of 0 or above passed in as scrollTo are
        // selected directly.
        if (scrollToPosition != -1)
            channelProgramsListView.setSelection(scrollToPosition);

    }

    /**
     * Refills the shown day's program adapter in place instead of rebuilding the sections. It does
     * nothing until populate has created adapters.
     */
    public void refresh() {
        // Reload programs into the existing adapters
        int adapterSize = adapters.size();
        try {
            for (int i = 0; i < displayDates.length; i++) {

                // The shown day's programs sit at adapters index 1 when a previous-day entry was
                // added first (tablets, day above 0), and at index 0 otherwise.
                final int j = (selectedProgramDay > 0 && PrirotorEPGApp.isTablet()) ? 1 : 0;
                // The shown day's own adapter is refilled with the programs for that day. Only
                // that date is requested, and a progress dialog is shown for it alone.
                if (i == selectedProgramDay && j < adapterSize) {
                    showProgressDialog();
                    PrirotorDataManagerFactory.getInstance().getProgramsBasedOnGenresAndDate(selectedGenre,
                            displayDates[i], 24, new DataLoadListener() {
                                @Override
                                public void onDataLoad(List<? extends PrirotorEntity> entities) {
                                    // Only Program entities are copied in; if the adapter slot is
                                    // null, nothing is refilled and the dialog is not dismissed
                                    // here.
                                    ChannelProgramListAdapter adapter = adapters.get(j);
                                    if (adapter != null) {
                                        adapter.clear();
                                        for (PrirotorEntity entity : entities) {
                                            if (entity instanceof Program) {
                                                Program prog = (Program) entity;
                                                adapter.add(prog);
                                            }
                                        }
                                        dismissProgressDialog();
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(Exception exception) {
                                    dismissProgressDialog();
                                }
                            });
                }
            }
        } catch (RuntimeException wme) {

            if (progressDialog != null)
                progressDialog.dismiss();

        }
        // Runs right after the load request is issued, so it does not wait for the callback's
        // notifyDataSetChanged.
        channelProgramsListView.invalidate();
    }

    /**
     * OnStateChange method updates GUI components for this particular fragment based on the current application state.
     * It handles selection changes for application's selected Date, Time and Program in TvGuide.
     * 
     * @param activityState
     *            application state
     * @param eventId
     *            state event id
     * @see PrirotorTVStateChangeListener onStateChange()
     */
    @Override
    public void onStateChange(EPGTVGidsState activityState, int eventId) {
        // Events are ignored until a genre is known. EVENT_SCROLL_GENRE is handled even during
        // this fragment's own clicks, while date and program-selection events are not.
        if (selectedGenre != null) {
            if (eventId == PrirotorTVStateChangeManager.EVENT_DISPLAY_DATE_CHANGED && !isOnGenreProgramClick) {
                updateProgramListOnDateChange(activityState);
            } else if (eventId == PrirotorTVStateChangeManager.EVENT_TIMESLOT_CHANGED) {
                updateProgramListOnTimeChange(activityState);
            } else if (eventId == PrirotorTVStateChangeManager.EVENT_PROGRAM_SELECTION_CHANGED && PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram() != null && !isOnGenreProgramClick) {
                updateProgramListOnProgramSelection(activityState);
            } else if (eventId == PrirotorTVStateChangeManager.EVENT_SCROLL_GENRE) {
                if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram() != null) {
                    updateProgramListOnProgramSelection(activityState);
                }
            }
        }
    }

    private void updateProgramListOnDateChange(EPGTVGidsState activityState) {
        int index = -1;
        for (int i = 0; i < displayDates.length; i++) {
            index++;
            // Dates are compared by day of month only, so a displayed date on the 14th matches the
            // first entry whose day is the 14th, whatever its month. The found day is loaded and
            // scrolled to the time slot.
            if (displayDates[i].getDate() == activityState.getDisplayedDate().getDate()) {
                loadPrograms(0, index, true, true);
                break;
            }
        }
    }

    /**
     * Reloads the shown day only to count rows; the list content itself is not replaced.
     */
    private void updateProgramListOnTimeChange(final EPGTVGidsState activityState) {
        showProgressDialog();
        PrirotorDataManagerFactory.getInstance().getProgramsBasedOnGenresAndDate(selectedGenre,
            displayDates[selectedProgramDay], 24, new DataLoadListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onDataLoad(List<? extends PrirotorEntity> entities) {
                List<Program> programs = (List<Program>) entities;
                int index = 0;
                int timeSlotHour = activityState.getTimeSlot().getStartHour();
                // If selected time slot is 6, scroll to very top of the list
                if (timeSlotHour == 6) {
                    channelProgramsListView.setSelection(0);
                }
                // Counts programs that start before the slot hour. For example, with programs at
                // 5, 7 and 9 and a slot starting at 8, the count stops at 2; on day index 2 that
                // becomes 5. If no program starts late enough, the count equals the list size.
                for (Program program : programs) {
                    if (program.getStartDateTimeObj().getHours() >= timeSlotHour) {
                        break;
                    }
                    index++;
                }
                // A count of 0 leaves the list where it is, apart from the top scroll done for the
                // 6 o'clock slot.
                if (index > 0) {
                    // When a previous day is shown, extra items are displayed above
                    if (selectedProgramDay > 0) {
                        index = index + 3;
                    }
                    channelProgramsListView.setSelection(index);
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Exception exception) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Set selected genre and populate view.
     * 
     * @param selectedGenre
     *            user genre of choice.
     */
    public void setSelectedGenre(Genre selectedGenre) {
        // Rebuilds the list for the TV guide's current day and selects the running program, so the
        // shown day follows the guide rather than this fragment's own day index.
        this.selectedGenre = selectedGenre;
        // Also scroll to running program
        populate(SCROLL_TO_RUNNING_PROGRAM, ((TvGidsFragment) ((Starter) Starter.getInstance())
            .getFragment(PrirotorActionBarTab.TVGIDS)).getCurrentDaySpinnerLocation());
    }

    /**
     * Issues one load for each display date whose day of month matches the state's date. If none
     * matches, no load starts.
     */
    private void updateProgramListOnProgramSelection(final EPGTVGidsState activityState) {
        showProgressDialog();
        try {
            for (int i = 0; i < displayDates.length; i++) {
                if (displayDates[i].getDate() == activityState.getDisplayedDate().getDate()) {
                    PrirotorDataManagerFactory.getInstance().getProgramsBasedOnGenresAndDate(selectedGenre,
                            displayDates[i], 24, new DataLoadListener() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public void onDataLoad(List<? extends PrirotorEntity> entities) {
                                    List<Program> programs = (List<Program>) entities;
                                    // Starting below the header rows, a match scrolls to its own
                                    // list row. Without a match the list keeps its position.
                                    int index = (selectedProgramDay > 0 && PrirotorEPGApp.isTablet()) ? 3 : 1;
                                    // Without a match the list keeps its position, but the dialog
                                    // is still dismissed.
                                    boolean found = false;
                                    for (Program program : programs) {
                                        if (!TextUtils.isEmpty(program.getId()) && program.getId().equals(
                                                PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram()
                                                        .getId())) {
                                            found = true;
                                            break;
                                        }
                                        index++;
                                    }
                                    if (found) {
                                        channelProgramsListView.setSelection(index);
                                    }
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onError(Exception exception) {
                                    dismissProgressDialog();
                                }
                            });
                }
            }
        } catch (RuntimeException wme) {

            if (progressDialog != null)
                progressDialog.dismiss();

        }
    }

    /**
     * Select program and application state for every list item. When we select some program from genre program list,
     * its details are shown (ProgramDetailsActivity on phones).
     * 
     * @param parent
     *            List view component that is clicked.
     * @param view
     * @param position
     *            index of clicked item.
     * @param id
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that are not Program instances, such as section headers, are ignored.
        Object object = channelProgramsListView.getItemAtPosition(position);

        if (object instanceof Program) {

            Program program = ((Program) object);

            if (!TextUtils.isEmpty(program.getId())) {

                // Load-more rows are recognised by their title and carry the target day index as
                // their id. Loading with scroll 0 puts the new day's list at its top row.
                if (program.getTitle().equals("Laad meer"))
                    loadPrograms(0, Integer.valueOf(program.getId()), true, false);
                else {
                    Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);

                    // The flag is set only for the length of selectProgram, which suppresses this
                    // fragment's own date and program-selection handlers for events raised during
                    // that call.
                    isOnGenreProgramClick = true;
                    PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgram(program);

                    // Redraws every visible row after the selection changes, on Jelly Bean and
                    // later only.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && channelProgramsListView != null) {
                        channelProgramsListView.invalidateViews();
                    }

                    // Tablets show details in the TV guide fragment, while phones start a separate
                    // details activity that reads the program from shared state.
                    if (PrirotorEPGApp.isTablet())
                        ((TvGidsFragment) f).showProgramDetails(program);
                    else
                        startActivity(new Intent(getActivity(), ProgramDetailsActivity.class));
                    isOnGenreProgramClick = false;
                }
            }
        }
    }

    /**
     * Creates date selection dialog and shows it to the user.
     * 
     * @param location
     *            Indicates location of currently selected day.
     */
    private void createListDialog(int location) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.select_day));
        // The current day is pre-checked; picking a day loads it with scroll 0 and closes the
        // dialog.
        builder.setSingleChoiceItems(displayDays, location, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                loadPrograms(0, item, true, false);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows progress bar dialog with waiting message for user, and calls service to retrieve the data and update the
     * GUI when the list with programs is populated.
     * 
     * @param displayDataPosition
     *            position of the selected display date.
     * @param isShowWaiting
     *            is show waiting text.
     */
    private void loadPrograms(final int scrollTo, final int displayDataPosition, boolean isShowWaiting,
            final boolean isCalledFromDateSelector) {
        // The dialog is shown whatever isShowWaiting is; that flag only decides whether it is
        // widened on tablets.
        showProgressDialog();
        // Called on the UI thread, showProgressDialog has already created the dialog, so the width
        // can be set on it here.
        if (PrirotorEPGApp.isTablet() && isShowWaiting)
            setWidthForProgressDialog();

        try {

            // An out-of-range day index fails here and is caught below, which dismisses the
            // dialog.
            PrirotorDataManagerFactory.getInstance().getProgramsBasedOnGenresAndDate(selectedGenre,
                    displayDates[displayDataPosition], 24, new DataLoadListener() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onDataLoad(List<? extends PrirotorEntity> entities) {

                            // The dialog is closed before the list is rebuilt; the second dismiss
                            // below then has nothing to close.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // An empty result leaves the list and the day index as they were.
                            // Date-selector calls scroll to the time slot; all others use the
                            // given scrollTo.
                            if (entities != null && entities.size() > 0) {
                                populate(isCalledFromDateSelector ? SCROLL_TO_SELECTED_TIMESLOT : scrollTo,
                                        displayDataPosition, (List<Program>) entities);
                            }
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(Exception exception) {
                            dismissProgressDialog();
                        }
                    });
        } catch (RuntimeException wme) {

            if (progressDialog != null)
                progressDialog.dismiss();

        }
    }

    @Override
    public void onClick(View v) {
        // The index moves only after a non-empty load reaches populate, so taps made before a load
        // returns request the same day again.
        if (v.getId() == nextBtn.getId()) {
            // This keeps the day index within 0..7. It changes only when populate shows the
            // day that was loaded.
            if (currentSelectedDateIndex < 7) {
                loadPrograms(0, currentSelectedDateIndex + 1, true, false);
            }
        } else if (v.getId() == previousBtn.getId()) {
            if (currentSelectedDateIndex > 0) {
                loadPrograms(0, currentSelectedDateIndex - 1, true, false);
            }
        } else if (v.getId() == calendarBtn.getId() || v.getId() == currentPeriodTitle.getId()) {
            // Tapping the period title opens the same day picker as the calendar button.
            createListDialog(currentSelectedDateIndex);
        }

    }

    private void setWidthForProgressDialog() {
        // Copying the current attributes keeps the other window settings; only the width is
        // replaced, in pixels.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(progressDialog.getWindow().getAttributes());
        lp.width = 400;
        progressDialog.getWindow().setAttributes(lp);
    }

}
