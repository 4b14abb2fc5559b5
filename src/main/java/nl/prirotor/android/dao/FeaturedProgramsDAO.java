/*
 * Plain ORMLite Dao for FeaturedProgram with Integer keys; it adds no methods.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import nl.prirotor.android.tv.model.FeaturedProgram;

public interface FeaturedProgramsDAO extends Dao<FeaturedProgram, Integer> {

}
