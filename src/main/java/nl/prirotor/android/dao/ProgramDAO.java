/*
 * ORMLite Dao for Program with Integer keys: saving, a per-channel per-day fetch and delete,
 * lookup by String id, text search, and listing all programs or alarm programs.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;

public interface ProgramDAO extends Dao<Program, Integer> {

	/**
	 * Both save methods declare ParseException as well as SQLException, so callers must handle
	 * both.
	 */
	public void save(Program program) throws SQLException, ParseException;

	public void saveOrUpdatePrograms(List<Program> programs)
			throws SQLException, ParseException;

	public Channel getChannelForProgramDetail(Integer programId)
			throws SQLException;
	
	public List<Program> getProgramsForChannelForDay(final Channel channel,
			final Date onDate) throws SQLException, ParseException;

	/**
	 * Takes the day as a double and, unlike its sibling methods, declares no checked exception.
	 */
	public void deleteProgramForChannelAndDate(Integer channelId, double currentDay);
	public Program getProgram(String programId) throws SQLException;

	public List<Program> searchPrograms(String query) throws SQLException;
	public List<Program> getAllPrograms() throws SQLException;
	public List<Program> getAllProgramAlarm() throws SQLException;
}
