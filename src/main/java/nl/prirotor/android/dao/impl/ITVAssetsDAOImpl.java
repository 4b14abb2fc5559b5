/*
 * Stores an ITV asset together with its related rows. store first fills derived fields on the
 * incoming asset: a parsed modification date, a type looked up from its string, and values kept
 * from any stored row with the same id. It then writes related assets, genre, parental guidance
 * links, products, promo and genre links through sibling DAOs from PrirotorDatabaseHelperFactory,
 * and writes the asset row itself last. No transaction wraps these steps, so a failure part way
 * keeps the rows already written.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nl.prirotor.android.dao.ITVAssetGenreDAO;
import nl.prirotor.android.dao.ITVAssetsDAO;
import nl.prirotor.android.dao.ITVAssetsPGDAO;
import nl.prirotor.android.dao.ITVAssetsPromoDAO;
import nl.prirotor.android.dao.ITVGenresDAO;
import nl.prirotor.android.dao.ITVProductDAO;
import nl.prirotor.android.dao.ITVRelatedAssetsDAO;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVAssetGenre;
import nl.prirotor.android.tv.model.ITVAssetsPG;
import nl.prirotor.android.tv.model.ITVGenres;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.model.ITVRelatedAssets;
import nl.prirotor.android.tv.model.ParentalGuidance;

public class ITVAssetsDAOImpl extends BaseDaoImpl<ITVAsset, Integer> implements ITVAssetsDAO {

	public ITVAssetsDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<ITVAsset> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	public ITVAssetsDAOImpl(ConnectionSource connectionSource, Class<ITVAsset> dataClass)
			throws SQLException {
		super(connectionSource, ITVAsset.class);
	}

	/**
	 * Created lazily by getDateFormat and reused by every later store call on this DAO.
	 */
	SimpleDateFormat dateFormat = null;

	@Override
	public void store(ITVAsset newAsset) throws SQLException {
		ITVAssetsPGDAO itvAssetsPGDAO = PrirotorDatabaseHelperFactory.getInstance().getITVAssetsPGDAO();
		ITVRelatedAssetsDAO itvRelatedAssetDAO = PrirotorDatabaseHelperFactory.getInstance().getITVRelatedAssetsDAO();
		ITVProductDAO productDAO = PrirotorDatabaseHelperFactory.getInstance().getITVProductDAO();
		ITVAssetsPromoDAO promoDAO = PrirotorDatabaseHelperFactory.getInstance().getITVAssetsPromoDAO();
		ITVAssetGenreDAO assetGenreDAO = PrirotorDatabaseHelperFactory.getInstance().getITVAssetGenresDAO();
 		ITVGenresDAO genreDAO = PrirotorDatabaseHelperFactory.getInstance().getITVGenresDAO();

		// The string date is parsed only when no numeric date was given, and is saved as epoch
		// milliseconds in a double. On a parse failure the error is printed and the date stays
		// null, so the stored row's date can still fill it below.
		if (newAsset.getDateModified() == null && newAsset.getDateModifiedString() != null) {
			try {
				Date date = getDateFormat().parse(newAsset.getDateModifiedString());
				newAsset.setDateModified((double) date.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (newAsset.getTypeString() != null) {
			// Replaces the type string with the matching asset type object from the data manager.
			newAsset.setType(PrirotorDataManagerFactory.getInstance().getITVAssetTypesById(newAsset.getTypeString()));
		}

		// Merges with the stored row. Its promo always replaces the incoming one, while its type
		// and date are used only when the incoming asset has none.
		ITVAsset asset = queryForId(newAsset.getId());
		if (asset != null) {
			if (asset.getItvAssetsPromo() != null) {
				newAsset.setItvAssetsPromo(asset.getItvAssetsPromo());
			}
			if (asset.getType() != null && newAsset.getType() == null) {
				newAsset.setType(asset.getType());
			}
			if (asset.getDateModified() != null && newAsset.getDateModified() == null) {
				newAsset.setDateModified(asset.getDateModified());
			}
		}
		
		// References are built only when none are attached yet, and each is stored at once. Ids
		// that are not all digits are skipped, so ["12", "x7"] yields one reference, to asset 12.
		if(newAsset.getItvReferencedTitle() == null && newAsset.getItvReferencedTitleString() != null) {
			newAsset.setItvReferencedTitle(new ArrayList<ITVRelatedAssets>());
			for(String relatedAssetId: newAsset.getItvReferencedTitleString()) {
				if(relatedAssetId.matches("^\\d+$")) {
					ITVRelatedAssets reAsset = new ITVRelatedAssets();
					reAsset.setAssetId(newAsset.getId());
					reAsset.setReleatedAssetId(Integer.parseInt(relatedAssetId));
					newAsset.getItvReferencedTitle().add(reAsset);
					itvRelatedAssetDAO.store(reAsset);
				}
			}
		}
		
		if(newAsset.getGenre() != null) {
			PrirotorDatabaseHelperFactory.getInstance().getGenreDAO().createOrUpdate(newAsset.getGenre());
		}
		
		if(newAsset.getParentalGuidanceJson() != null) {
			// Each entry is parsed as an int parental guidance id, so a non-numeric entry throws
			// NumberFormatException. Only the link row is written, not the ParentalGuidance row
			// itself.
			for(String pg: newAsset.getParentalGuidanceJson()) {
				ParentalGuidance parentalGuidance = new ParentalGuidance();
				parentalGuidance.setId(Integer.parseInt(pg));
				
				ITVAssetsPG assetPG = new ITVAssetsPG();
				assetPG.setAsset(newAsset);
				assetPG.setParentalGuidance(parentalGuidance);
				itvAssetsPGDAO.createOrUpdate(assetPG);
			}
		}
		
		if(newAsset.getProducts() != null) {
			for(ITVProduct product: newAsset.getProducts()) {
				productDAO.store(product);
			}
		}
		
		if(newAsset.getItvAssetsPromo() != null) {
			// The back-reference is set before storing, so the promo row points at this asset.
			newAsset.getItvAssetsPromo().setAsset(newAsset);
			promoDAO.store(newAsset.getItvAssetsPromo());
		}
		
		if(newAsset.getGenreIds() != null) {
			// Ids of zero or below are skipped. A genre not yet stored is created with only its id
			// and then read back, so the link refers to the stored row.
			for (String genreId : newAsset.getGenreIds()) {
				int id = Integer.parseInt(genreId); 
				if (id > 0) {
					ITVAssetGenre assetGenre = new ITVAssetGenre();
					assetGenre.setAsset(newAsset);
					ITVGenres genre = genreDAO.getGenreById(Integer.parseInt(genreId));
					if(genre == null) {
						genre = new ITVGenres();
						genre.setId(id);
						genreDAO.save(genre);
						genre = genreDAO.getGenreById(id);
					}
					assetGenre.setItvGenre(genre);
					assetGenreDAO.save(assetGenre);
				}
			}
		}
		
		// Inserts the asset, or updates the stored row with the same id.
		createOrUpdate(newAsset);
	}

	/**
	 * Parses dates as dd-MM-yyyy: day, then month, then a four-digit year.
	 */
	private DateFormat getDateFormat() {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		}
		return dateFormat;
	}
}
