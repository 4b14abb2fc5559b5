/*
 * Marks a programme's series as a favourite with an alarm through the guide's dialog, then checks
 * the favourites management screen. That screen must list the series, lay out the row's icons,
 * open the row's edit screen and delete the entry. TvGuide.favoriteAndAlarm supplies the dialog
 * for a programme that has not yet started. Every comparison goes by series key rather than by
 * programme.
 */
package nl.prirotor.android.tv.epg.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.TvGuide;
import nl.prirotor.android.tv.model.Program;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A favourite series: marked from the guide, listed and removed in the favourites management. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Before
    public void setUp() throws Exception {
        // StandIn.start runs before each test so the guide's loads can reach the server.
        StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        // settle stops the grid opened by favoriteAndAlarm and waits for its loads, so they do not
        // reach the next test.
        TvGuide.settle();
    }

    @Test
    public void favoriteIsListedAndRemoved() throws Exception {
        SetFavoriteAndAlarmDialogActivity dialog = TvGuide.favoriteAndAlarm(TvGuide.open());
        // This is the programme the dialog was opened for, and its series is what the management
        // list should later show.
        Program program = (Program) dialog.getIntent().getSerializableExtra("program");
        dialog.findViewById(R.id.program_toggle_fav).performClick();
        dialog.findViewById(R.id.program_toggle_alarm).performClick();
        // Both toggles are set before saving, because the listed row is later expected to show
        // both the favourite icon and the alarm icon.
        dialog.findViewById(R.id.fav_alarm_save_button).performClick();

        // The activity is built after the save, so its list is filled from the stored favourites.
        FavoritesManagementActivity favorites = Robolectric.buildActivity(FavoritesManagementActivity.class).setup().get();
        ListView list = (ListView) favorites.findViewById(R.id.fav_item_list);
        assertEquals(program.getSeries().getSeriesKey(), ((Program) list.getAdapter().getItem(0)).getSeries().getSeriesKey());
        // after a layout pass the row shows its favourite and alarm icons and an arrow to tap
        shadowOf(Looper.getMainLooper()).idle();
        for (int icon : new int[] {R.id.favorite_inline, R.id.alarm_inline, R.id.fav_mgmt_list_item_arrow}) {
            View view = list.getChildAt(0).findViewById(icon);
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
        // beside the logo and both icons the title and time keep room to be read (120 px, ~16 characters)
        assertTrue(((View) list.getChildAt(0).findViewById(R.id.favMgmt_program_name).getParent()).getWidth() >= 120);
        // the arrow opens the row's favourite-and-alarm view
        list.getChildAt(0).findViewById(R.id.fav_mgmt_list_item_arrow).performClick();
        // The arrow's click only records the intent; its class and its program extra are checked
        // without starting it.
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        assertEquals(SetFavoriteAndAlarmActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(program.getSeries().getSeriesKey(), ((Program) opened.getSerializableExtra("program")).getSeries().getSeriesKey());
        favorites.findViewById(R.id.change_text_button).performClick();
        // A fresh row from the adapter, rather than the laid-out child, takes the checkbox click
        // after the change button, marking position 0 for deletion.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.favMgmt_item_checkbox).performClick();
        favorites.findViewById(R.id.delete_text_button).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // The helper's stored favourites must be empty as well, so the delete reached stored data
        // and not only the view.
        assertEquals(0, FavoritesManagmentHelper.getFavorietsAndAlarmProgram().size());
    }
}
