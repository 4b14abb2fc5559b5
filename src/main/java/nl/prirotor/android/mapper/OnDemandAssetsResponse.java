/*
 * Maps a response's ITVAssets array to a list of ITVAsset objects. getAssets returns null when the
 * key is missing.
 */
package nl.prirotor.android.mapper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nl.prirotor.android.tv.model.ITVAsset;

public class OnDemandAssetsResponse extends PrirotorResponse {
    private static final String ASSETS = "ITVAssets";

    @JsonProperty(ASSETS)
    private List<ITVAsset> assets;

    public List<ITVAsset> getAssets() {
        return assets;
    }
}
