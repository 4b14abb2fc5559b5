/*
 * Opens a programme's details from the guide grid and checks the same actions on the phone's
 * separate details activity and on the tablet's in-place detail panel. openRunningProgram signs
 * in, starts the grid tab, waits for the first channel row and clicks the programme that runs now.
 * offersItsActions then checks the title, a single parental-guidance icon, share, the play alert's
 * FAQ button and the next-programme button. next polls for an activity started by the given
 * activity and returns its class name.
 */
package nl.prirotor.android.tv.epg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.share.ShareActivity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A programme's details from the grid: parental guidance, the series' next programme, share, play and the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class ProgramDetailTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        TvGuide.settle();
    }

    /** Opens the guide signed in with the account without TV internet and taps the programme running now. */
    private static TvGidsActivity openRunningProgram(TvGidsFragment guide) throws Exception {
        // The sign-in runs through StandIn.inBackground before the grid opens; the play alert
        // checked later depends on which account is signed in.
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin("basis@example.com", "basis123", null));
        // The grid is tab 0 on a tablet and tab 1 on a phone.
        TvGidsActivity grid = TvGuide.tab(guide, PrirotorEPGApp.isTablet() ? 0 : 1, TvGidsActivity.class);
        ListView programs = (ListView) grid.findViewById(R.id.epg_program_list);
        // More than two children means the first row has been filled with programme cells, each
        // tagged with its Program.
        StandIn.await(() -> programs.getChildAt(0) != null && ((ViewGroup) programs.getChildAt(0)).getChildCount() > 2);
        ViewGroup row = (ViewGroup) programs.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            Program program = (Program) row.getChildAt(i).getTag();
            // The first cell whose programme isProgramRunning accepts is clicked, and the grid is
            // returned at once.
            if (AppUtils.isProgramRunning(program)) {
                row.getChildAt(i).performClick();
                return grid;
            }
        }
        // Reached when no cell in the first row spans the current time.
        throw new AssertionError("nothing runs now");
    }

    private static String next(Activity activity) throws Exception {
        // A one-element array lets the lambda hand the found intent back out, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call of next sees only
        // activities started after the previous one.
        StandIn.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    private static void offersItsActions(View details, int share, Activity activity) throws Exception {
        // The programme is captured before the next-programme click changes it, so the final wait
        // can compare against the old title.
        Program program = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram();
        TextView name = details.findViewById(R.id.epg_tvgids_txt_progname);
        assertEquals(program.getTitle(), name.getText().toString());
        ViewGroup guidance = details.findViewById(R.id.epg_tvgids_progdetail_img_parentalguide);
        // The guidance icon may arrive after the details show, so the count of one is awaited
        // rather than asserted at once.
        StandIn.await(() -> guidance.getChildCount() == 1);
        details.findViewById(share).performClick();
        assertEquals(ShareActivity.class.getName(), next(activity));

        // the account may not watch here: the alert's FAQ button opens the FAQ
        details.findViewById(R.id.play_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(FaqActivity.class.getName(), next(activity));

        // the next programme
        details.findViewById(R.id.epg_tvgids_progdetail_btn_next).performClick();
        // The wait ends when the title differs from the captured programme's title, which means
        // the next programme has been loaded.
        StandIn.await(() -> !program.getTitle().equals(name.getText().toString()));
    }

    @Test
    public void phoneDetailsScreenOffersItsActions() throws Exception {
        TvGidsActivity grid = openRunningProgram(TvGuide.open());
        // The grid click only records an intent; building ProgramDetailsActivity from that intent
        // is what brings up the phone's details screen.
        ProgramDetailsActivity details = Robolectric.buildActivity(ProgramDetailsActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        // The phone layout's share button has a different id from the tablet's, which is why the
        // id is passed in.
        offersItsActions(details.getWindow().getDecorView(), R.id.epg_tvgids_progdetail_btn_delen_view, details);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletDetailsPanelOffersItsActions() throws Exception {
        TvGidsFragment guide = TvGuide.open();
        openRunningProgram(guide);
        ViewFlipper flipper = guide.getView().findViewById(R.id.epg_tvgids_view_flipper);
        // On the tablet, the details are the flipper's current view, and started activities are
        // recorded on the guide's host activity.
        offersItsActions(flipper.getCurrentView(), R.id.epg_tvgids_progdetail_btn_delen, guide.getActivity());
    }
}
