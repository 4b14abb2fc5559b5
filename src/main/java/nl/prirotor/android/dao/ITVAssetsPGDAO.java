/*
 * Plain ORMLite Dao for ITVAssetsPG with Integer keys; it adds no methods.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import nl.prirotor.android.tv.model.ITVAssetsPG;

public interface ITVAssetsPGDAO extends Dao<ITVAssetsPG, Integer> {

}
