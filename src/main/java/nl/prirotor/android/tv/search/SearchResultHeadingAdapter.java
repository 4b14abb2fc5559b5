/*
 * Adapts a list of search result categories to rows of HTML-formatted labels and highlights one
 * selected row. The selected index starts at the value given to the constructor.
 * setSelectedPosition moves the selection and redraws the list. Colours depend on selection and
 * device type.
 */
package nl.prirotor.android.tv.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.SearchResultCategoriesModel;

/**
 * The list is stored without copying, so the caller's categories and this adapter share one list.
 */
public class SearchResultHeadingAdapter extends BaseAdapter{

	
	private LayoutInflater mInflator;

	private List<SearchResultCategoriesModel> categoryList;

	private Context context;

	/**
	 * Index of the highlighted row. It is not range-checked; an index outside the list highlights
	 * no row.
	 */
	private int selectedPosition;

	/**
	 * Instantiates a new heading adapter.
	 *
	 * @param context the context    
	 */
	public SearchResultHeadingAdapter(Context context, ArrayList<SearchResultCategoriesModel> arrayList,int defaultPosition) {
		
			categoryList = arrayList;
			this.context = context;
			selectedPosition = defaultPosition;
			mInflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return (null != categoryList) ? categoryList
				.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
	public SearchResultCategoriesModel getItem(int pos) {
		return categoryList.get(pos);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The Class ViewHolder.
	 */
	private static final class ViewHolder {
		TextView categoryTitile;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = convertView;

		// create a view holder only when no view is recycled
		if (null == view) {
			viewHolder = new ViewHolder();
			// The row is inflated without a parent, so the layout's root parameters are not
			// applied.
			view = mInflator.inflate(R.layout.category_list_item_layout, null);
			viewHolder.categoryTitile = (TextView) view
					.findViewById(R.id.category_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Labels may contain HTML, which is converted to styled text for display.
		viewHolder.categoryTitile.setText(Html
				.fromHtml(getItem(position).getLabel()));
		
		// The selected row gets the text_unselector_category colour list. Other rows get the
		// text_selector_category colour list on tablets and plain black on phones. Every branch
		// sets a colour, so a recycled row never keeps an old one.
		if(selectedPosition == position){
			viewHolder.categoryTitile.setTextColor(context.getResources().getColorStateList(R.color.text_unselector_category));
		}else{
			if(PrirotorEPGApp.isTablet()){
				viewHolder.categoryTitile.setTextColor(context.getResources().getColorStateList(R.color.text_selector_category));
			}else{
		viewHolder.categoryTitile.setTextColor(context.getResources().getColor(
				R.color.black));
		}
		}
		

		return view;
	}
	public void setSelectedPosition(int position){
		selectedPosition = position;
		// notifyDataSetChanged redraws the visible rows, so the colours follow the new selection.
		notifyDataSetChanged();
	}
}
