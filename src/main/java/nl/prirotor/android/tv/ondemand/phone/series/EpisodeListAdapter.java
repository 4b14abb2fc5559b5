/*
 * Builds one list row per episode product of a series, showing the episode title, the series
 * poster and a date line. Rows are recycled through a ViewHolder kept in the view tag, and the
 * series asset passed in decides both the poster and whether the premiere date replaces the
 * availability date.
 */
package nl.prirotor.android.tv.ondemand.phone.series;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.utils.ImageLoader;

public class EpisodeListAdapter extends ArrayAdapter<ITVProduct> {

	/**
	 * Pattern is two-digit day, abbreviated month name and four-digit year, shared by every row.
	 */
	private final static SimpleDateFormat DATE_FORMATE = new SimpleDateFormat("dd MMM yyyy");
	private final ITVAsset                asset;

	private final ImageLoader             imageLoader;

	private final LayoutInflater          layoutInflater;

	private final int                     genrePlaceHolder;
	

	private final class ViewHolder {
		private TextView title;
		private ImageView poster;
		private TextView description;
	}

	/**
	 * textViewResourceId is only handed to ArrayAdapter; getView inflates episode_list_item_layout
	 * itself.
	 */
	public EpisodeListAdapter(final Context context, final int textViewResourceId,
			final List<ITVProduct> objects, final ITVAsset asset,final int genrePlaceHolder) {
		super(context, textViewResourceId, objects);
		this.layoutInflater = LayoutInflater.from(context);
		this.imageLoader = PrirotorEPGApp.getImageLoader();
		this.asset = asset;
		this.genrePlaceHolder = genrePlaceHolder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;

		// A fresh row looks up its three views once and stores them in the tag; a recycled row
		// reuses that holder instead of calling findViewById again.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.episode_list_item_layout, null);
			viewHolder.title = (TextView) view.findViewById(R.id.product_title);
			viewHolder.description  = (TextView)view.findViewById(R.id.product_description);
			viewHolder.poster = (ImageView) view.findViewById(R.id.product_poster);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ITVProduct product = getItem(position);
		viewHolder.title.setText(product.getTitle());
		// Every row shows the series poster, not a per-episode image, with the genre placeholder
		// while loading.
		imageLoader.displayImage(asset.getPosterURL(), viewHolder.poster,genrePlaceHolder) ;
		// Normally shows the product's end date; when the series premiere lies after the current
		// time, the text is overwritten with the premiere date instead.
		viewHolder.description.setText("Beschikbaar tot " + DATE_FORMATE.format(product.getEndDateObj()));
		// Upcoming series show their premiere date instead
		if(asset.getPremiereDate()!=null && asset.getPremiereDate().after(new Date()))
			viewHolder.description.setText("Premiere " + DATE_FORMATE.format(asset.getPremiereDate()));
		return view;
	}

}
