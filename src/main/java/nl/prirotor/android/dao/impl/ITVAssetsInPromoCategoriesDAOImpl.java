/*
 * Stores promo categories together with their assets. Each category row is written first. Every
 * asset in the category then gets a promo linking it to the category, reusing the id of an
 * existing promo, and the asset is stored through the full ITV asset path.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.dao.ITVAssetsDAO;
import nl.prirotor.android.dao.ITVAssetsPromoCategoriesDAO;
import nl.prirotor.android.dao.ITVAssetsPromoDAO;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVAssetPromoCategories;
import nl.prirotor.android.tv.model.ITVAssetsPromo;

public class ITVAssetsInPromoCategoriesDAOImpl extends BaseDaoImpl<ITVAssetPromoCategories, Integer>
		implements ITVAssetsPromoCategoriesDAO {

	public ITVAssetsInPromoCategoriesDAOImpl(ConnectionSource connectionSource,
			Class<ITVAssetPromoCategories> dataClass) throws SQLException {
		super(connectionSource, ITVAssetPromoCategories.class);
	}

	public ITVAssetsInPromoCategoriesDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<ITVAssetPromoCategories> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public void store(List<ITVAssetPromoCategories> promoCategoriesAssets) throws SQLException {
		// The list must not be null. Categories are stored one after another, without a
		// transaction.
		for (ITVAssetPromoCategories promo : promoCategoriesAssets) {
			store(promo);
		}
	}

	@Override
	public void store(ITVAssetPromoCategories promoCategory) throws SQLException {
		// Writing the category first means its row exists before the promos that refer to it are
		// stored.
		createOrUpdate(promoCategory);

		if (promoCategory.getItvAssets() != null && promoCategory.getItvAssets().size() > 0) {
			ITVAssetsDAO assetDao = PrirotorDatabaseHelperFactory.getInstance().getITVAssetsDAO();
			ITVAssetsPromoDAO promoDao = PrirotorDatabaseHelperFactory.getInstance().getITVAssetsPromoDAO();

			for (ITVAsset asset : promoCategory.getItvAssets()) {
				ITVAssetsPromo promo = new ITVAssetsPromo();
				// A promo already stored for this asset and category is updated, not added again.
				ITVAssetsPromo stored = promoDao.queryBuilder().where().eq(ITVAssetsPromo.ASSET_ID, new SelectArg(asset.getId()))
						.and().eq(ITVAssetsPromo.CATEGORY_ID, new SelectArg(promoCategory.getId())).queryForFirst();
				if (stored != null) {
					promo.setId(stored.getId());
				}
				promo.setAsset(asset);
				promo.setPromoCategory(promoCategory);
				// The rank is copied from the asset whenever the promo has none.
				if (promo.getRank() == null && asset.getRank() != null) {
					promo.setRank(asset.getRank());
				}
				promoDao.store(promo);

				asset.setItvAssetsPromo(promo);
				// The asset store stores this promo and the asset's other related rows again, then
				// writes the asset row.
				assetDao.store(asset);
			}
		}
	}
}
