/*
 * Binds FAQ question strings to rows of the given layout, reusing each row's TextView through a
 * ViewHolder kept in the view tag. On tablets the row at the selected position is drawn bold to
 * mark the answer shown beside the list.
 */
package nl.prirotor.android.tv.faq;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;

public class QuestionsListAdapter extends ArrayAdapter<String> {

    private LayoutInflater mInflator;
    private int resource;
    /**
     * Starts at 0, so on a tablet the first row is bold until a selection is set; a change shows
     * only when rows are next bound in getView.
     */
    private int selectedItemPosition;

    public QuestionsListAdapter(Context context, int resourceId, List<String> items) {
        super(context, resourceId, items);
        mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resource = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            view = mInflator.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.question = (TextView) view.findViewById(R.id.faq_question);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String question = getItem(position);

        if (PrirotorEPGApp.isTablet()) {
            if (selectedItemPosition == position) {
                viewHolder.question.setTypeface(null, Typeface.BOLD);
            } else {
                // Recycled rows keep their previous typeface, so rows that aren't selected must be
                // reset to normal explicitly.
                viewHolder.question.setTypeface(null, Typeface.NORMAL);
            }
        }

        viewHolder.question.setText(question);
        return view;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
    }

    private static final class ViewHolder {
        private TextView question;
    }
}
