/*
 * Represents a genre that can be built from JSON, from ITVGenres or ITVStudios objects, or
 * directly from an id, name and type. Only the id, the name and the two icon file names are stored
 * in the Genres table. The type field starts as REGULAR, and the studio constructor sets it to
 * STUDIO. The studio check decides which URL configuration section the icon URLs are built from.
 * Promo entries built by the six-argument constructor also carry a name key and two int icon ids,
 * none of which are persisted. Equality and hashing both use id and name.
 */
package nl.prirotor.android.tv.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.GenreDAOImpl;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.GenreType;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(daoClass = GenreDAOImpl.class, tableName = "Genres")
public class Genre extends PrirotorEntity {

    public static final String GENRE_ID_FIELD_NAME = "genreId";

    private static final long serialVersionUID = 4083843140273355971L;

    @DatabaseField(columnName = GENRE_ID_FIELD_NAME, id = true, index = true)
    private Integer id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String icon;

    @DatabaseField
    private String iconSelected;

    /**
     * These cached full URLs are not database columns, so the getters rebuild them after a genre
     * is loaded.
     */
    private String iconUrl;

    private String iconSelectedUrl;

    /**
     * Has no setter, so only the constructors change it; the ITVGenres and JSON constructors leave
     * it at REGULAR.
     */
    private GenreType type = GenreType.REGULAR;

    private String promoGenreNameKey;

    private int iconId;

    private int selectedIconId;

    public Genre() {
    }

    public Genre(Integer id) {
        this.id = id;
    }

    public Genre(int id, String name, GenreType promo, String promoNameKey,
            int icon, int selIcon) {
        this.id = id;
        this.name = name;
        type = promo;
        promoGenreNameKey = promoNameKey;
        iconId = icon;
        selectedIconId = selIcon;
    }

    public Genre(int id, String name, GenreType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public Genre(ITVGenres genres) {
        id = genres.getId();
        name = genres.getName();
        icon = genres.getIcon();
        iconSelected = genres.getIconSelected();
    }

    public Genre(ITVStudios studios) {
        id = studios.getId();
        name = studios.getName();
        icon = studios.getIcon();
        iconSelected = studios.getIconSelected();
        type = GenreType.STUDIO;
    }

    public Genre(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Rebuilds the URL whenever the cached value fails AppUtils.isValidUrl and a file name exists.
     * Studio genres read the itvStudios section and all other genres read the genres section. Once
     * a valid URL is cached, later changes to iconSelected are not reflected in it.
     */
    public String getIconSelectedURL() {
        if (!AppUtils.isValidUrl(iconSelectedUrl)
                && !TextUtils.isEmpty(iconSelected)) {
            URLConfiguration configuration = PrirotorDataManagerFactory
                    .getInstance().getUrlConfiguration(
                            isStudioGenre() ? "itvStudios" : "genres",
                            "iconSelected", "image");
            iconSelectedUrl = configuration.getUrl() + iconSelected;
        }
        return iconSelectedUrl;
    }

    public String getIconURL() {
        // Same rule as getIconSelectedURL but uses the icon key: for a studio genre with icon
        // "s.png", the result is the itvStudios icon base followed by "s.png".
        if (!AppUtils.isValidUrl(iconUrl) && !TextUtils.isEmpty(icon)) {
            URLConfiguration configuration = PrirotorDataManagerFactory
                    .getInstance().getUrlConfiguration(
                            isStudioGenre() ? "itvStudios" : "genres", "icon",
                            "image");
            iconUrl = configuration.getUrl() + icon;
        }
        return iconUrl;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

    public GenreType getType() {
        return type;
    }

    public String getPromoGenreNameKey() {
        return promoGenreNameKey;
    }

    public int getIconId() {
        return iconId;
    }

    public int getSelectedIconId() {
        return selectedIconId;
    }

    /**
     * Enum constants are compared by identity, so a type passed in as null makes each of these
     * checks return false.
     */
    public boolean isPromoGenre() {
        return GenreType.PROMO == type;
    }

    public boolean isPackageGenre() {
        return GenreType.PACKAGE == type;
    }

    public boolean isStudioGenre() {
        return GenreType.STUDIO == type;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mirrors equals by combining id and name, with 0 for a null field, so genres that are
        // equal also hash alike.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Genre other = (Genre) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException,
            ParseException {
        // getInt throws when id is missing or not numeric. Only the id, the name and both icon
        // names come from JSON, so the promo fields keep their defaults.
        id = jsonObject.getInt("id");
        name = AppUtils.getJSONString(jsonObject, "name");
        icon = AppUtils.getJSONString(jsonObject, "icon");
        iconSelected = AppUtils.getJSONString(jsonObject, "iconSelected");
    }

}
