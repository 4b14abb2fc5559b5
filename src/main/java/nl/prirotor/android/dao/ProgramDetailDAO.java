/*
 * Plain ORMLite Dao for ProgramDetail with Integer keys; it adds no methods.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import nl.prirotor.android.tv.model.ProgramDetail;

public interface ProgramDetailDAO extends Dao<ProgramDetail, Integer> {


}
