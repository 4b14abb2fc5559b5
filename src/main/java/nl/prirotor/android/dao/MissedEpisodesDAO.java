/*
 * Plain ORMLite Dao for MissedEpisodes with Integer keys; it adds no methods.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import nl.prirotor.android.tv.model.MissedEpisodes;

public interface MissedEpisodesDAO extends Dao<MissedEpisodes, Integer> {

}
