/*
 * Supplies the genre data used by on-demand, promo and package lists: fixed Genre constants, lists
 * built from them and from the data manager, and lookups from a genre name or id to a drawable
 * resource. Icon lookups use two parallel name-keyed maps, one for the active state and one for
 * the inactive state, plus a list of tvgids genre names that suppresses icons. Placeholder lookups
 * first resolve an id to a genre through the data manager, then try a second map, then fall back
 * to a generic drawable. All state is static and shared: the genre constants are handed out as the
 * same instances, and some list builders set their ids in place.
 */
package nl.prirotor.android.tv.epg.mockmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.GenreType;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Genre;

public final class GenreFactory {

    private static final String TAG = GenreFactory.class.getSimpleName();

    /**
     * Id that getOndemandGenres writes into the shared ALL_FILMS_GENRE for movies, replacing the 0
     * it is declared with.
     */
    private static final int MOVIE_PACKAGE_GENRE_ID = 500;

    /**
     * Id that getOndemandGenres writes into the shared ALL_SERIES_GENRE for series, replacing its
     * declared 0.
     */
    private static final int SERIES_PACKAGE_GENRE_ID = 1000;

    // movie promo genre names
    public static final String FILM_PREMIERE_KEY = "Premiere Movie";

    /**
     * The promo key strings are also the keys of PROMO_GENRE_TO_PLACEHOLDER_MAPPING, so
     * getPlaceHolderImage matches on these full strings and not on short display names such as Top
     * 10.
     */
    public static final String FILM_TOP_10_KEY = "Top 10 Movie";

    public static final String FILM_VERWACHT_KEY = "Verwacht Movie";

    // series promo genre names
    public static final String SERIE_NIEW_KEY = "Nieuw Serie";

    public static final String SERIE_TOP_10_KEY = "Top 10 Serie";

    public static final String SERIE_LAATSTE_KEY = "Laatste Kans Serie";

    // package movie series genre names
    public static final String GENRE_TV_PLUS = "TV Plus";

    public static final String GENRE_TV_EXTRA = "TV Extra";

    /**
     * The three package names are keys in both icon maps, so the package genres resolve to icons
     * by their name field.
     */
    public static final String GENRE_TV_STANDARD = "TV Standaard";

    // package movie genres icon names
    private static final String PREMIERE_NAME = "Premiere";

    /**
     * Short display names given to the promo Genre constants and also used as icon-map keys, so
     * movie and series Top 10 share one icon entry.
     */
    private static final String TOP_10_NAME = "Top 10";

    private static final String VERWACHT_NAME = "Verwacht";

    private static final String LAATSTE_NAME = "Laatste Kans";

    private static final String NIEUW_NAME = "Nieuw";

    public static final String TRAILER_NAME = "Trailers";

    private static final String SPORT = "Sport";

    private static final String AMUSEMENT = "Amusement";

    private static final String COMEDY = "Komedie";

    private static final String OTHER = "Overig";

    private static final String ALL_FILMS_NAME = "Alle films";

    private static final String ALL_MUSIC_NAME = "Alle muziek";

    private static final String ALL_SERIES_NAME = "Alle series";

    /**
     * Promo constants carry a display name, a promo key and an inactive/active drawable pair.
     * Their ids 0, 1 and 2 follow the order in which getFilmPromoGenres and getSeriesPromoGenres
     * list them.
     */
    public static final Genre FILM_PROMO_GENRE_PREMIERE = new Genre(0, PREMIERE_NAME, GenreType.PROMO,
            FILM_PREMIERE_KEY, R.drawable.premiere_inactive, R.drawable.premiere_active);

    public static final Genre SERIE_PROMO_GENRE_NIEUW = new Genre(0, NIEUW_NAME, GenreType.PROMO,
            SERIE_NIEW_KEY, R.drawable.premiere_inactive, R.drawable.premiere_active);

    /**
     * Only added to lists by getOndemandGenres for movies, and therefore only reaches
     * getOnDemandGenres results when isPhone is false.
     */
    private static final Genre TRAILER_GENRE = new Genre(0, TRAILER_NAME, GenreType.TRAILER);

    /**
     * Declared with id 0, but getOndemandGenres sets it to 500 on the first movie call, and every
     * holder of this instance then sees 500.
     */
    public static final Genre ALL_FILMS_GENRE = new Genre(0, ALL_FILMS_NAME, GenreType.ALL);

    public static final Genre ALL_SERIES_GENRE = new Genre(0, ALL_SERIES_NAME, GenreType.ALL);

    public static final Genre SERIES_GENRE_TV_EXTRA = new Genre(3, GENRE_TV_EXTRA, GenreType.PACKAGE);

    public static final Genre SERIES_GENRE_TV_STANDARD = new Genre(1, GENRE_TV_STANDARD, GenreType.PACKAGE);

    public static final Genre SERIES_GENRE_TV_PLUS = new Genre(2, GENRE_TV_PLUS, GenreType.PACKAGE);

    public static final Genre FILM_PROMO_GENRE_TOP10_FILM = new Genre(1, TOP_10_NAME, GenreType.PROMO,
            FILM_TOP_10_KEY, R.drawable.top10_inactive, R.drawable.top10_active);

    public static final Genre FILM_PROMO_GENRE_VERWARCHT = new Genre(2, VERWACHT_NAME, GenreType.PROMO,
            FILM_VERWACHT_KEY, R.drawable.verwacht_inactive, R.drawable.verwacht_active);

    public static final Genre SERIE_PROMO_GENRE_TOP10_SERIES = new Genre(1, TOP_10_NAME, GenreType.PROMO,
            SERIE_TOP_10_KEY, R.drawable.top10_inactive, R.drawable.top10_active);

    public static final Genre SERIE_PROMO_GENRE_LAATSTEKANS = new Genre(2, LAATSTE_NAME, GenreType.PROMO,
            SERIE_LAATSTE_KEY, R.drawable.laatstekans_inactive, R.drawable.laatstekans_active);

    /**
     * Keeps its declared id 0, because no method here sets it.
     */
    public static final Genre ALL_MUSIC_GENRE = new Genre(0, ALL_MUSIC_NAME, GenreType.ALL);

    /**
     * Names for which the icon getters return null when the caller flags a tvgids genre, even when
     * a map holds a drawable for them. Komedie, Documentaire and Muziek have icons in both maps
     * but are hidden in that case.
     */
    private static List<String> tvgidsGenreWithoutImage = new ArrayList<>();
    static {
        tvgidsGenreWithoutImage.add("Animatie");
        tvgidsGenreWithoutImage.add("Documentaire");
        tvgidsGenreWithoutImage.add("Erotiek");
        tvgidsGenreWithoutImage.add("Komedie");
        tvgidsGenreWithoutImage.add("Muziek");
        tvgidsGenreWithoutImage.add("Natuur");
        tvgidsGenreWithoutImage.add("Religieus");
        tvgidsGenreWithoutImage.add("Reportage");

    }

    /**
     * Maps names to drawables for the selected state. Keys are exact, case-sensitive display
     * names, and NIEUW_NAME reuses the premiere icon.
     */
    private static final Map<String, Integer> genreMapActive;
    static {
        genreMapActive = new HashMap<>();
        genreMapActive.put(AMUSEMENT, R.drawable.amusement_active);
        genreMapActive.put("Film", R.drawable.film_active);
        genreMapActive.put("Informatief", R.drawable.informatief_active);
        genreMapActive.put("Jeugd", R.drawable.jeugd_active);
        genreMapActive.put("Nieuws/actualiteiten", R.drawable.news_active);
        genreMapActive.put("Serie/soap", R.drawable.serie_active);
        genreMapActive.put(SPORT, R.drawable.sport_active);
        genreMapActive.put(GENRE_TV_PLUS, R.drawable.ptv_active);
        genreMapActive.put(GENRE_TV_EXTRA, R.drawable.etv_active);
        genreMapActive.put(GENRE_TV_STANDARD, R.drawable.stv_active);
        genreMapActive.put(TOP_10_NAME, R.drawable.top10_active);
        genreMapActive.put(VERWACHT_NAME, R.drawable.verwacht_active);
        genreMapActive.put(LAATSTE_NAME, R.drawable.laatstekans_active);
        genreMapActive.put(PREMIERE_NAME, R.drawable.premiere_active);
        genreMapActive.put(NIEUW_NAME, R.drawable.premiere_active);
        genreMapActive.put("Actie", R.drawable.actie_active);
        genreMapActive.put("Avontuur", R.drawable.avontuur_active);
        genreMapActive.put("Cabaret", R.drawable.cabaret_active);
        genreMapActive.put("Drama", R.drawable.drama_active);
        genreMapActive.put("Thriller", R.drawable.thriller_active);
        genreMapActive.put("Familie", R.drawable.familiefilm_active);
        genreMapActive.put("Filmhuis", R.drawable.filmhuis_active);
        genreMapActive.put("Horror/Sci-fi", R.drawable.horroscifi_active);
        genreMapActive.put(COMEDY, R.drawable.komedie_active);
        genreMapActive.put("Nederlands", R.drawable.nederlands_active);
        genreMapActive.put(OTHER, R.drawable.overig_active);
        genreMapActive.put("Romantiek", R.drawable.romantiek_active);
        genreMapActive.put(TRAILER_NAME, R.drawable.trailer_active);
        genreMapActive.put("Documentaire", R.drawable.documentaire_active);
        genreMapActive.put("Biografie", R.drawable.biografie_active);
        genreMapActive.put("Muziek", R.drawable.music_active);
    }

    /**
     * Counterpart of genreMapActive for the unselected state, holding the same set of keys, so a
     * name found in one map is found in the other.
     */
    private static final Map<String, Integer> genreMapInActive;
    static {
        genreMapInActive = new HashMap<>();
        genreMapInActive.put(AMUSEMENT, R.drawable.amusement_inactive);
        genreMapInActive.put("Film", R.drawable.film_inactive);
        genreMapInActive.put("Informatief", R.drawable.informatief_inactive);
        genreMapInActive.put("Jeugd", R.drawable.jeugd_inactive);
        genreMapInActive.put("Nieuws/actualiteiten", R.drawable.news_inactive);
        genreMapInActive.put("Serie/soap", R.drawable.serie_inactive);
        genreMapInActive.put(SPORT, R.drawable.sport_inactive);
        genreMapInActive.put(GENRE_TV_PLUS, R.drawable.ptv_active);
        genreMapInActive.put(GENRE_TV_EXTRA, R.drawable.etv_active);
        genreMapInActive.put(GENRE_TV_STANDARD, R.drawable.stv_active);
        genreMapInActive.put(TOP_10_NAME, R.drawable.top10_inactive);
        genreMapInActive.put(VERWACHT_NAME, R.drawable.verwacht_inactive);
        genreMapInActive.put(LAATSTE_NAME, R.drawable.laatstekans_inactive);
        genreMapInActive.put(PREMIERE_NAME, R.drawable.premiere_inactive);
        genreMapInActive.put(NIEUW_NAME, R.drawable.premiere_inactive);
        genreMapInActive.put("Actie", R.drawable.actie_inactive);
        genreMapInActive.put("Avontuur", R.drawable.avontuur_inactive);
        genreMapInActive.put("Cabaret", R.drawable.cabaret_inactive);
        genreMapInActive.put("Drama", R.drawable.drama_inactive);
        genreMapInActive.put("Familie", R.drawable.familiefilm_inactive);
        genreMapInActive.put("Filmhuis", R.drawable.filmhuis_inactive);
        genreMapInActive.put("Horror/Sci-fi", R.drawable.horroscifi_inactive);
        genreMapInActive.put(COMEDY, R.drawable.komedie_inactive);
        genreMapInActive.put("Nederlands", R.drawable.nederlands_inactive);
        genreMapInActive.put(OTHER, R.drawable.overig_inactive);
        genreMapInActive.put("Romantiek", R.drawable.romantiek_inactive);
        genreMapInActive.put("Thriller", R.drawable.thriller_inactive);
        genreMapInActive.put(TRAILER_NAME, R.drawable.trailer_inactive);
        genreMapInActive.put("Documentaire", R.drawable.documentaire_inactive);
        genreMapInActive.put("Biografie", R.drawable.biografie_inactive);
        genreMapInActive.put("Muziek", R.drawable.music_inactive);
    }

    /**
     * Keyed by the name of the genre the data manager returns for an on-demand genre id, not by
     * the id itself. This is the first map getPlaceHolderImage consults.
     */
    private static final Map<String, Integer> ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING;
    static {
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING = new HashMap<>();
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Actie", R.drawable.placeholder_actie);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put(AMUSEMENT, R.drawable.placeholder_amusement);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Animatie", R.drawable.placeholder_animatie);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Avontuur", R.drawable.placeholder_avontuur);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Biografie", R.drawable.placeholder_biografie);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Cabaret", R.drawable.placeholder_cabaret);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Documentaire", R.drawable.placeholder_documentary);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Drama", R.drawable.placeholder_drama);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Familie", R.drawable.placeholder_familie);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Filmhuis", R.drawable.placeholder_filmhuis);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Horror/Sci-fi", R.drawable.placeholder_horror);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put(COMEDY, R.drawable.placeholder_komedie);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Muziek", R.drawable.placeholder_muziek);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Nederlands", R.drawable.placeholder_nederlands);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Oorlog", R.drawable.placeholder_oorlog);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put(OTHER, R.drawable.placeholder_overig);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Romantiek", R.drawable.placeholder_romantiek);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put(SPORT, R.drawable.placeholder_sport);
        ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.put("Thriller", R.drawable.placeholder_thriller);
    }

    /**
     * Second step of getPlaceHolderImage, keyed by the full promo key strings. Nieuw Serie shares
     * the premiere placeholder, and both Top 10 keys share one placeholder.
     */
    private static final Map<String, Integer> PROMO_GENRE_TO_PLACEHOLDER_MAPPING;
    static {
        PROMO_GENRE_TO_PLACEHOLDER_MAPPING = new HashMap<>();
        PROMO_GENRE_TO_PLACEHOLDER_MAPPING.put(FILM_PREMIERE_KEY, R.drawable.placeholder_premiere);
        PROMO_GENRE_TO_PLACEHOLDER_MAPPING.put(SERIE_NIEW_KEY, R.drawable.placeholder_premiere);
        PROMO_GENRE_TO_PLACEHOLDER_MAPPING.put(FILM_TOP_10_KEY, R.drawable.placeholder_top10);
        PROMO_GENRE_TO_PLACEHOLDER_MAPPING.put(SERIE_TOP_10_KEY, R.drawable.placeholder_top10);
        PROMO_GENRE_TO_PLACEHOLDER_MAPPING.put(FILM_VERWACHT_KEY, R.drawable.placeholder_verwacht);
        PROMO_GENRE_TO_PLACEHOLDER_MAPPING.put(SERIE_LAATSTE_KEY, R.drawable.placeholder_laatstekans);
    }

    /**
     * Keyed by the name of the genre returned by getGenresById. Several names map to the generic
     * square placeholder, which is also what getSquarePlaceHolderGenreImage returns for names not
     * listed here.
     */
    private static final Map<String, Integer> GENRE_TO_SQUARE_PLACEHOLDER_MAPPING;
    static {
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING = new HashMap<>();
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put(AMUSEMENT, R.drawable.placeholder_amusement_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Animatie", R.drawable.placeholder_animatie_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Documentaire", R.drawable.placeholder_documentary_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Erotiek", R.drawable.placeholder_allgenre_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Film", R.drawable.placeholder_film_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Informatief", R.drawable.placeholder_informatief_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Jeugd", R.drawable.placeholder_jeugd_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put(COMEDY, R.drawable.placeholder_komedie_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Muziek", R.drawable.placeholder_muziek_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Natuur1", R.drawable.placeholder_allgenre_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Nieuws/actualiteiten", R.drawable.placeholder_nieuws_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put(OTHER, R.drawable.placeholder_overig_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Religieus", R.drawable.placeholder_allgenre_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Reportage", R.drawable.placeholder_allgenre_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put("Serie/soap", R.drawable.placeholder_soap_square);
        GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.put(SPORT, R.drawable.placeholder_sport_square);
    }

    /**
     * The class has only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private GenreFactory() {

    }

    /**
     * Returns null in two cases: isTvgidsGenre is true and the name is in tvgidsGenreWithoutImage,
     * or the name is not a key in the map. Example: Komedie gives komedie_active with false and
     * null with true, so callers must handle a null Integer.
     */
    public static Integer getGenreActiveImage(String name, boolean isTvgidsGenre) {
        if (isTvgidsGenre && tvgidsGenreWithoutImage.contains(name))
            return null;
        return genreMapActive.get(name);
    }

    /**
     * Follows the same null rules as getGenreActiveImage, but looks up the inactive map.
     */
    public static Integer getGenreInActiveImage(String name, boolean isTvgidsGenre) {
        if (isTvgidsGenre && tvgidsGenreWithoutImage.contains(name))
            return null;
        return genreMapInActive.get(name);
    }

    /**
     * Resolves in three steps, each taken only if the previous one gave nothing: the id's
     * data-manager genre name, then the name against the promo keys, then the generic placeholder.
     * The result is never null, so unboxing to int cannot fail. Example: a null id with name Top
     * 10 Movie gives placeholder_top10, and an id whose genre is named Oorlog gives
     * placeholder_oorlog whatever the name is.
     */
    public static int getPlaceHolderImage(String name, Integer id) {
        Genre genreById = null;
        // A null id skips the data manager call, and the lookup goes straight to the promo step.
        if (id != null) {
            genreById = PrirotorDataManagerFactory.getInstance().getItvGenresAsGenresById(id);
        }

        Integer res = null;
        if (genreById != null) {
            res = ONDEMAND_GENREID_TO_PLACEHOLDER_MAPPING.get(genreById.getName());
        }

        // Reached only when the id step found nothing, so a match on the id always takes
        // precedence over the name.
        if (res == null) {
            res = PROMO_GENRE_TO_PLACEHOLDER_MAPPING.get(name);
        }

        if (res == null) {
            res = R.drawable.placeholder_allgenre;
        }
        return res;
    }

    /**
     * Passes the id to getGenresById without a null check, unlike getPlaceHolderImage. An unknown
     * genre, or a name missing from the square map, falls back to the generic square drawable.
     * Example: a genre named Serie/soap gives placeholder_soap_square, and one named Erotiek gives
     * the generic square through its explicit entry.
     */
    public static int getSquarePlaceHolderGenreImage(Integer id) {
        Genre tvgidsGenreById = PrirotorDataManagerFactory.getInstance().getGenresById(id);
        Integer res = null;
        if (tvgidsGenreById != null) {
            res = GENRE_TO_SQUARE_PLACEHOLDER_MAPPING.get(tvgidsGenreById.getName());
        }
        
        if (res == null) {
            res = R.drawable.placeholder_allgenre_square;
        }
        return res;
    }

    /**
     * Each call builds a new list holding the shared promo constants. Any type other than MOVIE or
     * SERIE gives an empty list, and a null type makes the enum switch throw NullPointerException.
     */
    public static List<Genre> getPromoGenres(ITVAssetTypeEnum type) {
        List<Genre> promoGenres;
        switch (type) {
        case MOVIE: promoGenres = getFilmPromoGenres(); break;
        case SERIE: promoGenres = getSeriesPromoGenres(); break;
        default: promoGenres = new ArrayList<>(); break;
        }
        return promoGenres;
    }

    /**
     * The order Premiere, Top 10, Verwacht matches the ids 0, 1 and 2 these constants are declared
     * with.
     */
    private static List<Genre> getFilmPromoGenres() {
        List<Genre> genres = new ArrayList<>();
        genres.add(FILM_PROMO_GENRE_PREMIERE);
        genres.add(FILM_PROMO_GENRE_TOP10_FILM);
        genres.add(FILM_PROMO_GENRE_VERWARCHT);
        return genres;
    }

    /**
     * The order Nieuw, Top 10, Laatste Kans matches the ids 0, 1 and 2 these constants are
     * declared with.
     */
    private static List<Genre> getSeriesPromoGenres() {
        List<Genre> genres = new ArrayList<>();
        genres.add(SERIE_PROMO_GENRE_NIEUW);
        genres.add(SERIE_PROMO_GENRE_TOP10_SERIES);
        genres.add(SERIE_PROMO_GENRE_LAATSTEKANS);
        return genres;
    }

    /**
     * Builds the fixed leading entries of on-demand lists: movies get All films then Trailers,
     * series get All series, and other types get an empty list. It calls equals on type, so a null
     * type throws.
     */
    public static List<Genre> getOndemandGenres(ITVAssetTypeEnum type) {
        List<Genre> genres = new ArrayList<>();
        if (type.equals(ITVAssetTypeEnum.MOVIE)) {
            Genre allFilmG = GenreFactory.ALL_FILMS_GENRE;
            // Sets the id on the shared constant itself, not on a copy, so ALL_FILMS_GENRE carries
            // 500 from the first call on for every caller.
            allFilmG.setId(MOVIE_PACKAGE_GENRE_ID);

            genres.add(allFilmG);

            Genre trailersGenre = GenreFactory.TRAILER_GENRE;
            genres.add(trailersGenre);

        } else if (type.equals(ITVAssetTypeEnum.SERIE)) {
            Genre allSeriesG = GenreFactory.ALL_SERIES_GENRE;
            // Sets the shared ALL_SERIES_GENRE to 1000 in place, in the same way the movie branch
            // sets its constant.
            allSeriesG.setId(SERIES_PACKAGE_GENRE_ID);
            genres.add(allSeriesG);
        }
        return genres;
    }

    /**
     * Puts the fixed entries first and then the data manager's genres for the type's name; on a
     * phone the fixed entries are left out. MUSIC returns only the all-music genre without asking
     * the data manager, and any other type is logged as an error and gets only the data-manager
     * genres.
     */
    public static List<Genre> getOnDemandGenres(ITVAssetTypeEnum type, boolean isPhone) {
        List<Genre> genres = new ArrayList<>();
        switch (type) {
        case MOVIE:
        case SERIE:
            if (!isPhone) {
                genres.addAll(getOndemandGenres(type));
            }
            genres.addAll(PrirotorDataManagerFactory.getInstance().getItvGenresByTypeNameAsGenres(type.getName()));
            break;
        case MUSIC:
            Genre allMusicGenre = ALL_MUSIC_GENRE;
            genres.add(allMusicGenre);
            break;
        default:
            Log.e(TAG, "unkown genre for ondemand");
            genres.addAll(PrirotorDataManagerFactory.getInstance().getItvGenresByTypeNameAsGenres(type.getName()));
            break;
        }
        return genres;
    }

    /**
     * Returns a new list on each call, in the order Standard, Plus, Extra, holding the shared
     * package constants.
     */
    public static List<Genre> getPackageGenres() {
        List<Genre> packageGenres = new ArrayList<>();

        Genre seriesGenreStandard = SERIES_GENRE_TV_STANDARD;
        // The package constants are shared and set in place to the ids they are declared with:
        // SERIES_GENRE_TV_STANDARD 1, SERIES_GENRE_TV_PLUS 2 and TV Extra 3. Their ids are
        // therefore the same before and after any call.
        seriesGenreStandard.setId(1);
        packageGenres.add(seriesGenreStandard);

        Genre seriesGenrePlus = SERIES_GENRE_TV_PLUS;
        seriesGenrePlus.setId(2);
        packageGenres.add(seriesGenrePlus);

        Genre seriesGenreExtra = SERIES_GENRE_TV_EXTRA;
        seriesGenreExtra.setId(3);
        packageGenres.add(seriesGenreExtra);

        return packageGenres;
    }
}
