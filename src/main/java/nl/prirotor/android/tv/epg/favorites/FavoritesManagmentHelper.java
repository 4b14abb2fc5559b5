/*
 * Static helpers that load and clear the favorites and alarm list. getFavorietsAndAlarmProgram
 * merges programs that have an alarm with favorite programs. deleteSelectedPrograms clears the
 * flags on each program and on its series, turns alarms off, saves the changes, and then notifies
 * state listeners once for the whole batch.
 */
package nl.prirotor.android.tv.epg.favorites;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;

/**
 * FavoritesManagmentHelper class to get /delete favorites or alarm.
 */
public final class FavoritesManagmentHelper {

	
	public static List<Program> getFavorietsAndAlarmProgram() throws SQLException {
		List<Program> allAlarmProgs = PrirotorDatabaseHelperFactory.getInstance().getProgramDAO().getAllProgramAlarm();
		List<Program> favoriteProgs = PrirotorDataManagerFactory.getInstance().getAllFavoriteProg(false);
		// Merging without duplicates by equals: alarms [A, B] and favorites [B, C] give [A, B, C],
		// and a program found in both lists takes its place from the favorite list.
		allAlarmProgs.removeAll(favoriteProgs);
		allAlarmProgs.addAll(favoriteProgs);
		
		return allAlarmProgs;
	}
	
	
	/**
	 * Delete selected programs.
	 */
	public static void deleteSelectedPrograms(List<Program> programs){
		Series series;
		for (Program program : programs) {
			try {
				series = program.getSeries();
				// A series is handled only when it has an alarm or is a favorite; with an alarm,
				// the alarms of the series programs returned for the week are turned off, and the
				// listener does the same for any programs it receives.
				if(series != null && (series.getAlarm() || series.getFavorite())) {
					if(series.getAlarm()) {
						
						DataLoadListener listener = new DataLoadListener() {
							
							@Override
							public void onError(Exception ex) {
							}
							
							@Override
							public void onDataLoad(List<? extends PrirotorEntity> result) {
								AppUtils.setAlarmOff((List<Program>)result);					
							}
						};
						
						List<Program> series_progs = PrirotorDataManagerFactory.getInstance().getOneWeekSeriesProgram(program, series.getSeriesKey(), listener);
						if (series_progs != null && series_progs.size() > 0) {
							AppUtils.setAlarmOff(series_progs);
						}
					}
					
					// The series is reset and saved whether it had an alarm, a favorite or both.
					series.setAlarm(false);
					series.setFavorite(false);
					series.setAlarmTimeInnterval(0);
					PrirotorDataManagerFactory.getInstance().saveOrUpdate(series);
				}
				// The program's own flags are cleared and saved separately from its series.
				if (program.getAlarm() || program.getFavorite()) {
					AppUtils.setAlarmOff(program);
					program.setAlarm(false);
					program.setFavorite(false);
					program.setAlarmTimeInnterval(0);
					PrirotorDataManagerFactory.getInstance().update(program);
				}
			} catch (Exception e) {
				// A failure on one program is logged and the loop goes on with the next one.
				Log.e("ProgramDetails", e.getMessage());
			}
			
		}
		// Notify the UI to update its status.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_PROGRAM_FAVORITE_CHANGED);
		// Mark that an alarm or favorite changed.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().programAlarmOrFavChange();
	}
}
