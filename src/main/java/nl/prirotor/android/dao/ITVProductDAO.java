/*
 * ORMLite Dao for ITVProduct with Integer keys, offering a list save and a single-product store as
 * separate methods.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.ITVProduct;

public interface ITVProductDAO extends Dao<ITVProduct, Integer> {
	public void save(List<ITVProduct> objects) throws SQLException;
	
	public void store(ITVProduct product) throws SQLException;
}
