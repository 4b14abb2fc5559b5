/*
 * Phone screen that lists on-demand genres for either films or series and opens the items of a
 * tapped genre. onCreate reads the "type" extra, fixes the type field and builds one
 * SeparatedListAdapter with sections in this order: all items, subscription genres, categories,
 * and studios when any exist. findUserPackageGenres fills the subscription section and also sets
 * the header text that onCreate reads right after it. onItemClick starts AllOndemandItemActivity
 * with the type name and the tapped Genre, then publishes an analytics event chosen by the genre's
 * name and the type.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.PackageNameEnum;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.genre.GenresListAdapter;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.SeparatedListAdapter;
import nl.prirotor.android.utils.SeparatedListHeader;

public class AllOndemandGenresActivity extends ListActivity implements AdapterView.OnItemClickListener
{

    /**
     * Genres for the category section, taken from GenreFactory.getOnDemandGenres with the flag set
     * to true.
     */
    private List<Genre> genres;

    /**
     * Set once in onCreate to MOVIE or SERIE. It decides the queries, the labels, the analytics
     * events, and the type passed on to the item screen.
     */
    private ITVAssetTypeEnum type;

    /**
     * Header text for the subscription section. findUserPackageGenres overwrites it, so this
     * initial text is only shown if onCreate reads it before that method has run.
     */
    private String packageGenreHeaderName = "Films bij abonnementen";

    @Override
    protected void onStop()
    {
        super.onStop();
        // Screen-name analytics are sent in onCreate and again in onRestart after each stop, and
        // disposed here whenever the screen stops.
        AppUtils.disposeScreenNameAnalytics();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.sendScreenNameAnalytics(AllOndemandGenresActivity.class.getSimpleName());
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ListView listView = getListView();
        AppUtils.sendScreenNameAnalytics(AllOndemandGenresActivity.class.getSimpleName());
        // A fully transparent cache color hint lets the list background drawable show while the
        // list scrolls.
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        listView.setHeaderDividersEnabled(false);

        listView.setDivider(this.getResources().getDrawable(R.drawable.all_gradient_seperator_white));
        listView.setDividerHeight(3);

        listView.setBackgroundResource(R.drawable.background);
        // Any "type" value other than the movie name, including a missing one, selects SERIE.
        // getExtras() must not be null here.
        if (ITVAssetTypeEnum.MOVIE.getName().equals(getIntent().getExtras().getString("type")))
        {
            type = ITVAssetTypeEnum.MOVIE;
            AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_ALLEFILMS, AnalyticsEventCategory.UI_CATEGORY, 
                    AnalyticsEventAction.ONDEMAND_FILMS_ALLEFILMS, null);
        }
        else
        {
            type = ITVAssetTypeEnum.SERIE;
            AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_ALLE, AnalyticsEventCategory.UI_CATEGORY, 
                    AnalyticsEventAction.ONDEMAND_SERIES_ALLE, null);
        }
        genres = GenreFactory.getOnDemandGenres(type, true);

        // Sections appear in the order they are added, and each item's position counts across all
        // sections and their headers.
        SeparatedListAdapter adapter = new SeparatedListAdapter(this, SeparatedListAdapter.HeaderAdapterType.TV_TIPS);
        // The first section holds the "all" genres from getOndemandGenres(type), labelled by type,
        // e.g. the all-films label for MOVIE.
        adapter.addSection(new SeparatedListHeader(getResources().getString(
                (type == ITVAssetTypeEnum.MOVIE ? R.string.alle_fillms_label : R.string.alle_serie_label))),
                new GenresListAdapter(this, R.layout.genres_genreslistitem, GenreFactory.getOndemandGenres(type), false));

        // search (package) genres for current user and add them to the page
       
        List<Genre> packageGenres = findUserPackageGenres();
        // packageGenreHeaderName must be read after findUserPackageGenres has run, because that
        // call picks the logged-in or default header text. Swapping the two statements would show
        // the initial field value instead.
        adapter.addSection(new SeparatedListHeader(packageGenreHeaderName),
                new GenresListAdapter(this, R.layout.genres_genreslistitem, packageGenres, false));


        adapter.addSection(new SeparatedListHeader(getResources().getString(R.string.lbl_category)),
                new GenresListAdapter(this, R.layout.genres_genreslistitem, genres, false));
        
        // The studio section is added only when the data manager returns a non-null, non-empty
        // list. If the list is null or empty, the section is left out entirely, so no empty header
        // is shown.
        List<Genre> studioGenres = PrirotorDataManagerFactory.getInstance().getActiveITVStudiosGenre(type);
        if (studioGenres != null && studioGenres.size() > 0)
        {
            adapter.addSection(new SeparatedListHeader(getResources().getString(R.string.lbl_studio)),
                    new GenresListAdapter(this, R.layout.genres_genreslistitem, studioGenres, false));
        }
 
        setListAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position comes from the combined adapter, so the item found there is cast straight
        // to Genre.
        Genre selectedGenre = (Genre) getListAdapter().getItem(position);

        Intent i = new Intent().setClass(this, AllOndemandItemActivity.class);
        // The type is passed by name, and AllOndemandItemActivity compares that string against the
        // movie name to rebuild its own type.
        i.putExtra("type", type.getName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("genre", selectedGenre);
        i.putExtras(bundle);

        startActivity(i);
        HashMap<String, String> para = new HashMap<String, String>();
        // The three subscription genres are recognised by their exact display name and reported
        // under the "abonnement" key, normalised for the site state. Other names fall through to
        // the trailer or plain genre events.
        if(selectedGenre.getName().equals("TV Standaard") || selectedGenre.getName().equals("TV Plus") || selectedGenre.getName().equals("TV Extra") )
        {
            para.put("abonnement", AppUtils.normalizeForSiteState(selectedGenre.getName()));
            if(ITVAssetTypeEnum.MOVIE.getName().equals(type.getName()))
            {
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_ABONNEMENT, para, AnalyticsEventCategory.UI_CATEGORY, 
                        AnalyticsEventAction.ONDEMAND_FILMS_ABONNEMENT);
                type = ITVAssetTypeEnum.MOVIE;
            }
            else
            {
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_ABONNEMENT, para, AnalyticsEventCategory.UI_CATEGORY, 
                        AnalyticsEventAction.ONDEMAND_SERIES_ABONNEMENT);
                type = ITVAssetTypeEnum.SERIE;
            }
        }
        else if(selectedGenre.getName().equals("Trailers"))
        {
            // For series, the trailer branch puts the genre parameter but publishes no event.
            para.put("genre", AppUtils.normalizeForSiteState(selectedGenre.getName()));
            
            if(ITVAssetTypeEnum.MOVIE.getName().equals(type.getName()))
            {
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_TRAILERS, para, AnalyticsEventCategory.UI_CATEGORY, 
                        AnalyticsEventAction.ONDEMAND_FILMS_TRAILERS);
                type = ITVAssetTypeEnum.MOVIE;
            }
            else
            {
                type = ITVAssetTypeEnum.SERIE;
            }
        }else{
            
                // Any genre that is neither a subscription nor "Trailers" is reported as a plain
                // genre event for films or series.
                if(ITVAssetTypeEnum.MOVIE.getName().equals(type.getName()))
                {
                    para.put("genre", AppUtils.normalizeForSiteState(selectedGenre.getName()));
                    
                    AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_GENRE, para, AnalyticsEventCategory.UI_CATEGORY, 
                            AnalyticsEventAction.ONDEMAND_FILMS_GENRE);
                    type = ITVAssetTypeEnum.MOVIE;
                }
                else
                {
                    para.put("genre", AppUtils.normalizeForSiteState(selectedGenre.getName()));
                    AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_GENRE, para, AnalyticsEventCategory.UI_CATEGORY, 
                            AnalyticsEventAction.ONDEMAND_SERIES_GENRE);
                    type = ITVAssetTypeEnum.SERIE;
                }
        }
        

    }

    /**
     * Returns the subscription-section genres and sets packageGenreHeaderName to match them. Must
     * run after type is set, because both the list and the header text depend on it.
     */
    private List<Genre> findUserPackageGenres()
    {
        // Stays null unless a logged-in user has a recognised package, and null triggers the
        // default list below.
        List<Genre> packageGenres = null;
        if (AppUtils.isUserLoggedIn())
        {
            if(type == ITVAssetTypeEnum.SERIE)
            {
                packageGenreHeaderName = "Series in mijn abonnement";
            }
            else
            {
                packageGenreHeaderName = "Films in mijn abonnement";
            }
            // user is logged in - search for any services user has signed up
            List<nl.prirotor.android.tv.model.Package> packages = PrirotorDataManagerFactory.getInstance().getCustomerPackages();
            // Packages are checked in list order, and the first one whose name equals one of the
            // three package types, ignoring case, wins. For example, with packages [Internet, TV
            // Plus, TV Standaard] the result is the single TV Plus genre, because the loop breaks
            // at TV Plus.
            for (nl.prirotor.android.tv.model.Package pack : packages)
            {
                // Packages without a name are skipped rather than compared.
                if (pack.getName() != null)
                {
                    if (pack.getName().equalsIgnoreCase(PackageNameEnum.TV_STANDAARD.getType()))
                    {
                        packageGenres = new ArrayList<Genre>();
                        packageGenres.add(GenreFactory.SERIES_GENRE_TV_STANDARD);
                        break;
                    }
                    else if (pack.getName().equalsIgnoreCase(PackageNameEnum.TV_PLUS.getType()))
                    {
                        packageGenres = new ArrayList<Genre>();
                        packageGenres.add(GenreFactory.SERIES_GENRE_TV_PLUS);
                        break;
                    }
                    else if (pack.getName().equalsIgnoreCase(PackageNameEnum.TV_EXTRA.getType()))
                    {
                        packageGenres = new ArrayList<Genre>();
                        packageGenres.add(GenreFactory.SERIES_GENRE_TV_EXTRA);
                        break;
                    }
                }
            }
        }

        // create a default list of package genres if no package matched or user is not logged in
        if (packageGenres == null)
        {
            // Reached when the user is not logged in or no package name matched. The header
            // switches back to the generic "bij abonnementen" wording and the list holds every
            // package genre.
            if(type == ITVAssetTypeEnum.SERIE)
            {
                packageGenreHeaderName = "Series bij abonnementen";
            }
            else
            {
                packageGenreHeaderName = "Films bij abonnementen";
            }
            packageGenres = GenreFactory.getPackageGenres();
        }
        return packageGenres;
    }

}
