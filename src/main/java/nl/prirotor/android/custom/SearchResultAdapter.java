/*
 * Adapter that shows program search results as rows of title, start and end time, channel logo and
 * genre, and sizes the drop-down of the autocomplete field it serves. getView recycles rows
 * through a ViewHolder and looks up channel and genre by id in the data manager rather than using
 * the program's own objects. notifyDataSetChanged(AutoCompleteTextView) sets the drop-down height
 * from the result count and screen orientation before the normal refresh.
 */
package nl.prirotor.android.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ImageLoader;

public class SearchResultAdapter extends ArrayAdapter<Program>{

    private final LayoutInflater mInflater;
    /**
     * Shared by all instances and uses the 24-hour clock, so a program from 20:30 to 21:15 shows
     * as "20:30 - 21:15".
     */
    private final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private ImageLoader imageLoader;

    public SearchResultAdapter(Context context, int textViewResourceId){
        super(context, textViewResourceId);
        mInflater = LayoutInflater.from(context);
        imageLoader = PrirotorEPGApp.getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        final Program item = getItem(position);
        ViewHolder mHolder;
        if (convertView == null){
            // A new row is inflated without a parent, and its child views are looked up once and
            // cached in the tag.
            convertView = mInflater.inflate(R.layout.search_list_item, null);
            mHolder = new ViewHolder();
            convertView.setTag(mHolder);

            mHolder.programLogo = (ImageView)convertView.findViewById(R.id.search_row_image);
            mHolder.titleView = (TextView)convertView.findViewById(R.id.search_row_label);
            mHolder.descriptionView = (TextView)convertView.findViewById(R.id.search_row_date);
            mHolder.genreView = (TextView)convertView.findViewById(R.id.search_row_genre);
        } else {
            // A recycled row reuses its cached views, so every field below must be set or hidden
            // again for the new item.
            mHolder = (ViewHolder)convertView.getTag();
        }
        
        // If reading the title or formatting either time throws, the error is logged and the row
        // goes on with logo and genre; text not yet set keeps the recycled row's earlier value.
        try{
            mHolder.titleView.setText(item.getTitle());
            mHolder.descriptionView.setText(TIME_FORMAT.format(item.getStartDateTimeObj()) + " - " + TIME_FORMAT.format(item.getEndDateTimeObj()));
        }catch (Exception e){
            Log.e("SearchResult", "SearchResult", e);
        }
        
        // The logo comes from the data manager's channel looked up by id. With no channel or no
        // match, the placeholder logo is shown.
        Channel channel = null;
        if (item.getChannel() != null) {
        	channel = PrirotorDataManagerFactory.getInstance().getChannelsById(item.getChannel().getId());
        }
        if (channel != null) {
            imageLoader.displayImage(channel.getIconUrl(), mHolder.programLogo,
                    R.drawable.channel_logo_placeholder);
        } else {
            mHolder.programLogo.setImageResource(R.drawable.channel_logo_placeholder);
        }
        
        // A program with no genre, or an unknown genre, hides the genre view.
        if (item.getGenre() != null) {
        	Genre genre = PrirotorDataManagerFactory.getInstance().getGenresById(item.getGenre().getId());
        	if (genre != null) {
                mHolder.genreView.setVisibility(View.VISIBLE);
                mHolder.genreView.setText(genre.getName());
                
        	} else {
        		mHolder.genreView.setVisibility(View.GONE);
        	}
        } else {
            mHolder.genreView.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    private int getCurrentOrientation(){
        // Read from the application context's resources, not from the adapter's own context.
        return PrirotorEPGApp.getAppContext().getResources().getConfiguration().orientation;
    }

    public void notifyDataSetChanged(AutoCompleteTextView searchEngine){
        final float SCALE = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;
        // One result gets a 100 dip drop-down; more, or none, get 500 dip in portrait and 300 dip
        // otherwise, converted with the display density. CustomAutoCompleteTextView hides the
        // keyboard on Back only when the height is at most 300 dip.
        if (getCount() == 1){
            searchEngine.setDropDownHeight(AppUtils.getScalePixelsFromDip(SCALE, 100));
        }else{
            searchEngine.setDropDownHeight((AppUtils.getScalePixelsFromDip(SCALE, getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT ? 500
                    : 300)));
        }
        super.notifyDataSetChanged();
    }

    private static final class ViewHolder{
        private ImageView programLogo;
        private TextView titleView;
        private TextView descriptionView;
        private TextView genreView;
    }

}
