/*
 * Phone screen that lists the on-demand items of one genre and opens the details of a tapped item.
 * onCreate takes the Genre and the "type" extra from the intent, titles the action bar with the
 * genre name, and loads items with a query chosen by the genre's type. onItemClick passes the
 * tapped item and the stored type to showDetails, which picks the details screen and attaches the
 * asset id and a placeholder image resource. The home button publishes an analytics event and
 * closes the screen.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.ondemand.OnDemandListAdapter;
import nl.prirotor.android.tv.ondemand.phone.film.FilmDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.music.MusicDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.series.EpisodeListActivity;
import nl.prirotor.android.utils.ActionBarListActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class AllOndemandItemActivity extends ActionBarListActivity implements AdapterView.OnItemClickListener
{

    /**
     * Set in onCreate to MOVIE only when the "type" extra equals the movie name, and to SERIE
     * otherwise. Both the item query and the choice of details screen read it.
     */
    private ITVAssetTypeEnum type;

    @Override
    protected void onStop()
    {
        super.onStop();
        // Screen-name analytics are disposed on every stop and sent again in onCreate and
        // onRestart.
        AppUtils.disposeScreenNameAnalytics();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.sendScreenNameAnalytics(AllOndemandItemActivity.class.getSimpleName());
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Shows the up affordance, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppUtils.sendScreenNameAnalytics(AllOndemandItemActivity.class.getSimpleName());
        ListView lv = getListView();
        lv.setCacheColorHint(Color.parseColor("#00000000"));
        lv.setDivider(this.getResources().getDrawable(R.drawable.all_gradient_seperator_white));
        lv.setDividerHeight(3);
        lv.setBackgroundResource(R.drawable.background);
        // The caller must put a serialized Genre under "genre", because its name is used as the
        // title right away.
        Genre selectedGenre = (Genre) getIntent().getSerializableExtra("genre");
        getSupportActionBar().setTitle(selectedGenre.getName());
        if (ITVAssetTypeEnum.MOVIE.getName().equals(getIntent().getExtras().getString("type")))
        { 
            type = ITVAssetTypeEnum.MOVIE; 
        }
        else
        { 
            type = ITVAssetTypeEnum.SERIE; 
        }
        // type must already be set here, because retrieveOnDemandItems reads the field for every
        // query.
        List<OnDemandItem> list = retrieveOnDemandItems(selectedGenre);
        // With a null list, no adapter or click listener is set, so the screen shows an empty list
        // that does not react to taps.
        if (list != null)
        {
            OnDemandListAdapter adapter = new OnDemandListAdapter(this, R.layout.ondemand_filmlist_item, list);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(this);

        }
         
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The item is read through the list view at the clicked position and cast to OnDemandItem.
        OnDemandItem film = (OnDemandItem) getListView().getItemAtPosition(position);
        showDetails(film, type);

    }

    private void showDetails(OnDemandItem item, ITVAssetTypeEnum type)
    {
        // The placeholder resource comes from the asset's first genre, looked up with the item id
        // turned into a string by concatenation. It is sent under the extra key
        // "GENERE_PLACE_HOLDER_RES_ID".
        int genreId = GenreFactory.getPlaceHolderImage(null,PrirotorDataManagerFactory.getInstance().getFirstGenreForAsset(""+item.getId()));
        // MOVIE opens FilmDetailsActivity and SERIE opens EpisodeListActivity. Every other type
        // opens MusicDetailsActivity, and all three receive the same two extras.
        if (type == ITVAssetTypeEnum.MOVIE)
        {
            Intent i = new Intent(this, FilmDetailsActivity.class);
            i.putExtra("ASSET_ID", item.getId());
            i.putExtra("GENERE_PLACE_HOLDER_RES_ID", genreId);
            startActivity(i);
        }
        else if (type == ITVAssetTypeEnum.SERIE)
        {
            Intent i = new Intent(this, EpisodeListActivity.class);
            i.putExtra("ASSET_ID", item.getId());
            i.putExtra("GENERE_PLACE_HOLDER_RES_ID",  genreId);
            startActivity(i);
        }
        else
        {
            Intent i = new Intent(this, MusicDetailsActivity.class);
            i.putExtra("ASSET_ID", item.getId());
            i.putExtra("GENERE_PLACE_HOLDER_RES_ID", genreId);
            startActivity(i);
        }
    }



    private List<OnDemandItem> retrieveOnDemandItems(Genre selectedGenre)
    {
        List<OnDemandItem> items;
        // Each genre type maps to its own data-manager query, with the type as a filter. Switching
        // on a null genre type throws NullPointerException.
        switch(selectedGenre.getType())
        {
            // Promo genres are looked up by their promo name key, not by id or display name.
            case PROMO: items = PrirotorDataManagerFactory.getInstance().getOnDemandItemsForPromoCategory(selectedGenre.getPromoGenreNameKey(),type); break;
            case ALL:   items = PrirotorDataManagerFactory.getInstance().getOnDemandItems(type); break;
            // Regular and studio genres are looked up by genre id, while package genres are looked
            // up by display name.
            case REGULAR: items = PrirotorDataManagerFactory.getInstance().getOnDemandItems(selectedGenre.getId(),type); break;
            case PACKAGE: items = PrirotorDataManagerFactory.getInstance().getOnDemandItemsOnPackage(selectedGenre.getName(),type); break;
            case TRAILER: items = PrirotorDataManagerFactory.getInstance().getOnDemandItemsTrailer(type); break;
            case STUDIO: items = PrirotorDataManagerFactory.getInstance().getOnDemandItemsForStudio(selectedGenre.getId(),type); break;
            // A genre type without a case here fails fast instead of showing an empty list.
            default: throw new IllegalArgumentException("Type not implemented in switch statement [" + selectedGenre.getType() +"].");
        }
        return items;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts as true so the home case reports the event as handled. Other items take the
        // result from the superclass.
        boolean result = true;
        // Handle item selection
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Tapping home publishes the home-logo analytics event and then finishes,
                // returning to the previous screen.
                AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY, 
                        AnalyticsEventAction.ZIGGOLOGO, null);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
