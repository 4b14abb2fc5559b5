/*
 * Item listener shared by the day spinner and the time slot spinner, which it tells apart by view
 * id. Each selection first publishes an analytics event and then pushes the new display date or
 * time slot to the shared state change manager.
 */
package nl.prirotor.android.tv.epg;

import android.view.View;
import android.widget.AdapterView;

import java.util.Date;

import nl.prirotor.android.enums.TimeSlot;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class PrirotorGidSpinnerListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> adView, View view, int pos, long id) {
        if(adView.getId()==R.id.today_spinner){
            AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SELECT_DATE_DAY, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_DATE_DAY, null);
        
            // AppUtils turns the spinner position into a date.
            Date selectedDate = AppUtils.getDateFromSelectedDaySpinnerItem(pos);
            PrirotorEPGApp.getPrirotorTVStateChangeManager().updateDisplayDate(selectedDate);
        }else if(adView.getId()==R.id.time_slot_spinner){
            AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SELECT_DATE_PARTOFDAY, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_DATE_PARTOFDAY, null);
            // The position is used as the TimeSlot id, so the spinner items must follow TimeSlot
            // id order.
            TimeSlot selected = TimeSlot.getById(pos);
            PrirotorEPGApp.getPrirotorTVStateChangeManager().updateTimeSlot(selected);
        }
        
    }

    /**
     * Clearing the selection changes nothing.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        
    }

}
