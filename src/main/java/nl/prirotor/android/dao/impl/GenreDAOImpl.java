/*
 * Persists Genre rows through ORMLite with an Integer key, saving lists one element at a time as
 * inserts or updates.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.dao.GenreDAO;
import nl.prirotor.android.tv.model.Genre;

public class GenreDAOImpl extends BaseDaoImpl<Genre, Integer> implements GenreDAO {

    public GenreDAOImpl(ConnectionSource connectionSource, Class<Genre> dataClass) throws SQLException {
        super(connectionSource, Genre.class);
    }

    public GenreDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<Genre> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void save(List<Genre> genres) throws SQLException {
        // A null list does nothing. Elements are written with no transaction, so an exception
        // stops the loop and the genres saved before it stay stored.
        if(genres != null) {
            for(Genre genre: genres) {
                createOrUpdate(genre);
            }
        }
    }
}
