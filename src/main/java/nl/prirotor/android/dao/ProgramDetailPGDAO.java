/*
 * Plain ORMLite Dao for ProgramDetailPG with Integer keys; it adds no methods.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import nl.prirotor.android.tv.model.ProgramDetailPG;

public interface ProgramDetailPGDAO extends Dao<ProgramDetailPG, Integer> {

}
