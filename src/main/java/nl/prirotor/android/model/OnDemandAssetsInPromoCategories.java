/*
 * Jackson binding for a response carrying promo-category lists. The list is read from the JSON key
 * in PROMO_CATEGORIES_FIELD_NAME, and the getter and setter pass the same list reference through.
 */
package nl.prirotor.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nl.prirotor.android.tv.model.ITVAssetPromoCategories;

public class OnDemandAssetsInPromoCategories {
    private static final String PROMO_CATEGORIES_FIELD_NAME = "ITVAssetPromoCategories";
    private static final String LAST_MODIFIED = "itvAssets";
    @JsonProperty(LAST_MODIFIED)
    private String                      dateString;

    @JsonProperty(PROMO_CATEGORIES_FIELD_NAME)
    private List<ITVAssetPromoCategories> promoCategories;

    public List<ITVAssetPromoCategories> getPromoCategoriesAssets() {
        return promoCategories;
    }

    public void setPromoCategories(List<ITVAssetPromoCategories> promoCategories) {
        this.promoCategories = promoCategories;
    }

}
