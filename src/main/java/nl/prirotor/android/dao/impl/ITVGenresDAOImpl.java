package nl.prirotor.android.dao.impl;

import android.annotation.SuppressLint;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.dao.ITVGenresDAO;
import nl.prirotor.android.tv.model.ITVGenres;

/**
 * Genre DAO with two lookup caches that are filled lazily from the whole table.
 */
public class ITVGenresDAOImpl extends BaseDaoImpl<ITVGenres, Integer> implements ITVGenresDAO {
	
	private HashMap<String, ITVGenres> cacheByName = new HashMap<String, ITVGenres>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, ITVGenres> cacheById = new HashMap<Integer, ITVGenres>();

	public ITVGenresDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<ITVGenres> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
	
	public ITVGenresDAOImpl(ConnectionSource connectionSource, Class<ITVGenres> dataClass) throws SQLException {
		super(connectionSource, ITVGenres.class);
	}
	
	@Override
	public void save(List<ITVGenres> genresList) throws SQLException {
		if(genresList != null){
			for (ITVGenres genres : genresList) {
				createOrUpdate(genres);
			}
		}
	}

	@Override
	public ITVGenres getGenreByName(String genresName) throws SQLException {
		// Filled on the first lookup and again after each create or update. If the table is empty the cache stays empty, so every
		// call queries again. When genres share a name, the last row read wins.
		if(cacheByName.size() == 0){
			List<ITVGenres> queryForAll = queryForAll();
			for(ITVGenres genre : queryForAll){
				cacheByName.put(genre.getName(), genre);
			}
		}
		// Returns null for a name that no row has.
		return cacheByName.get(genresName);
	}
	
	@Override
	public void save(ITVGenres genre) throws SQLException {
		createOrUpdate(genre);		
	}
	
	/**
	 * Both saves go through createOrUpdate, which calls create or update; each clears the caches once.
	 */
	@Override
	public int create(ITVGenres genre) throws SQLException {
		clearCaches();
		return super.create(genre);
	}
	
	@Override
	public int update(ITVGenres genre) throws SQLException {
		clearCaches();
		return super.update(genre);
	}
	
	private void clearCaches() {
		cacheByName.clear();
		cacheById.clear();
	}
	
	@Override
	public ITVGenres getGenreById(Integer genreId) throws SQLException {
		// Same lazy fill as the name cache, but keyed by genre id.
		if(cacheById.size()==0){
			List<ITVGenres> queryForAll = queryForAll();
			for(ITVGenres genre : queryForAll){
				cacheById.put(genre.getId(), genre);
			}
		}
		return cacheById.get(genreId);
	}
	
}
