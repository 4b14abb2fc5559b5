/*
 * Maps a response's ITVAssetPromoCategories array to a list of ITVAssetPromoCategories objects.
 * getAssets returns null when the key is absent.
 */
package nl.prirotor.android.mapper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nl.prirotor.android.tv.model.ITVAssetPromoCategories;

public class OnDemandAssetsInPromoCategoriesResponse extends PrirotorResponse {
    private static final String ASSETS_FIELD_NAME = "ITVAssetPromoCategories";

    @JsonProperty(ASSETS_FIELD_NAME)
    private List<ITVAssetPromoCategories> assets;

    public List<ITVAssetPromoCategories> getAssets() {
        return assets;
    }
}
