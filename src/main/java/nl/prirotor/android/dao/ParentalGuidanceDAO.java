package nl.prirotor.android.dao;

import java.sql.SQLException;

import nl.prirotor.android.db.PrirotorDao;
import nl.prirotor.android.tv.model.ParentalGuidance;

public interface ParentalGuidanceDAO extends PrirotorDao<ParentalGuidance> {
	
	/**
	 * Persist a ParentalGuidance Object in the database.
	 * 
	 * @param parentalGuidance
	 * @throws SQLException
	 */
	public void store(ParentalGuidance parentalGuidance) throws SQLException;

	/**
	 * Takes no arguments, so it cannot target a single entry.
	 */
	public void deleteAllParentalGuidance() throws SQLException;
}
