/*
 * ORMLite Dao for ApiCallRecord rows with Integer keys, plus a method that saves a list of records
 * in one call.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.ApiCallRecord;

public interface ApiCallRecordDAO extends Dao<ApiCallRecord, Integer> {
	public void saveRecords(List<ApiCallRecord> objects) throws SQLException;
}
