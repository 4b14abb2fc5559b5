/*
 * Plain ORMLite Dao for StaticHTML with Integer keys; it adds no methods.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import nl.prirotor.android.tv.model.StaticHTML;

public interface StaticHtmlDAO extends Dao<StaticHTML, Integer> {

}
