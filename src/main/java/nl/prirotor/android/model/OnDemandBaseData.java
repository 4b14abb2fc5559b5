/*
 * Jackson target for the on-demand base data response. Each list field is filled from the JSON key
 * held in its matching constant, and the date arrives as the raw string under "last-modified".
 * Getters and setters store and return the same references, so a caller that edits a returned list
 * edits this object's data. A field whose key is absent from the JSON stays null, so callers must
 * check each list before use.
 */
package nl.prirotor.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVAssetPromoCategories;
import nl.prirotor.android.tv.model.ITVAssetType;
import nl.prirotor.android.tv.model.ITVGenres;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.model.ITVSections;
import nl.prirotor.android.tv.model.ITVSeries;
import nl.prirotor.android.tv.model.ITVStudios;

/**
 * Entity to hold the base data for on demand content
 */
public class OnDemandBaseData {

    /**
     * These constants are the exact JSON keys. Changing a value changes what the parser matches,
     * and an unmatched key leaves its field null.
     */
    private static final String ITV_SERIES_FIELD_NAME = "ITVSeries";
    private static final String ITV_SECTIONS_FIELD_NAME = "ITVSections";
    private static final String ITV_STUDIOS_FIELD_NAME = "ITVStudios";
    private static final String ITV_GENRES_FIELD_NAME = "ITVGenres";
    private static final String ITV_ASSET_TYPES_FIELD_NAME = "ITVAssetTypes";
    /**
     * Same key as in OnDemandAssetsInPromoCategories, so both classes read promo categories from
     * an identically named array.
     */
    private static final String ITV_ASSET_PROMO_CATEGORY_FIELD_NAME = "ITVAssetPromoCategories";
    private static final String ITV_PRODUCTS_FIELD_NAME = "ITVProducts";
    private static final String ITV_ASSETS_FIELD_NAME = "ITVAssets";
    private static final String LAST_MODIFIED = "last-modified";

    @JsonProperty(ITV_SERIES_FIELD_NAME)
    private List<ITVSeries> series;
    
    
    /**
     * Kept as text and not parsed here, so any date format check is left to whoever reads
     * getDateString.
     */
    @JsonProperty(LAST_MODIFIED)
    private String                     dateString;


    @JsonProperty(ITV_ASSET_TYPES_FIELD_NAME)
    private List<ITVAssetType>         assetTypes;

    @JsonProperty(ITV_ASSET_PROMO_CATEGORY_FIELD_NAME)
    private List<ITVAssetPromoCategories> categories;


    @JsonProperty(ITV_SECTIONS_FIELD_NAME)
    private List<ITVSections>             sections;
    
    @JsonProperty(ITV_PRODUCTS_FIELD_NAME)
    private List<ITVProduct>       products;
    
    @JsonProperty(ITV_STUDIOS_FIELD_NAME)
    private List<ITVStudios>       studios;
    
    @JsonProperty(ITV_ASSETS_FIELD_NAME)
    private List<ITVAsset>       assets;
    
    @JsonProperty(ITV_GENRES_FIELD_NAME)
    private List<ITVGenres>              genres;

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public List<ITVSeries> getSeries() {
        return series;
    }

    public void setSeries(List<ITVSeries> series) {
        this.series = series;
    }
    
    public List<ITVProduct> getProducts() {
        return products;
    }

    public void setProducts(List<ITVProduct> products) {
        this.products = products;
    }
    
    public List<ITVStudios> getStudios() {
        return studios;
    }

    public void setStudios(List<ITVStudios> studios) {
        this.studios = studios;
    }
    
    public List<ITVGenres> getGenres() {
        return genres;
    }

    public void setGenres(List<ITVGenres> genres) {
        this.genres = genres;
    }
    
    public List<ITVAssetType> getAssetTypes() {
        return assetTypes;
    }

    public void setAssetTypes(List<ITVAssetType> assetTypes) {
        this.assetTypes = assetTypes;
    }
    
    /**
     * Returns the list bound to the promo category key; sections and genres have their own
     * accessors.
     */
    public List<ITVAssetPromoCategories> getCategories() {
        return categories;
    }
    public void setCategories(List<ITVAssetPromoCategories> categories) {
        this.categories = categories;
    }
    
    public List<ITVSections> getSections() {
        return sections;
    }
    public void setSections(List<ITVSections> sections) {
        this.sections = sections;
    }

    public List<ITVAsset> getAssets() {
        return assets;
    }

    public void setAssets(List<ITVAsset> assets) {
        this.assets = assets;
    }

}
