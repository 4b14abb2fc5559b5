/*
 * Turns each DiagnosisTest into one list row, showing its header, a spinner or a checkbox
 * depending on state, and an optional HTML comment. Rows are recycled through a ViewHolder stored
 * as the row view's tag, and ResultFragment reads that same tag to check a clicked row's checkbox.
 */
package nl.prirotor.android.tv.diagnosis;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.tv.R;

/**
 * Represents the adapter for the result of running diagnosis test.
 *
 */
public class ResultListAdapter extends ArrayAdapter<DiagnosisTest> {

    /**
     * Kept as an Activity so getView can use its layout inflater.
     */
    private final Activity context;
    
    public ResultListAdapter(Activity context, List<DiagnosisTest> diagnosis) {
        super(context, R.layout.diagnosis_result_item, diagnosis);
        
        this.context = context;
    }

    /**
     * Caches a row's views so a recycled row does not repeat the findViewById lookups.
     */
    static class ViewHolder {
        protected TextView text;
        protected TextView comment;
        protected CheckBox checkbox;
        protected ProgressBar progress;
    }

    /**
     * Reuses convertView when given, and every field below is reset on each call, so a recycled
     * row never shows data from its previous item.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final DiagnosisTest item = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.diagnosis_result_item, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) view.findViewById(R.id.lbl_diagnosis_result_text);
            viewHolder.comment = (TextView) view.findViewById(R.id.lbl_diagnosis_result_comment);
            viewHolder.comment.setVisibility(View.GONE);
            viewHolder.checkbox = (CheckBox) view.findViewById(R.id.check_diagnosis_result);
            viewHolder.progress = (ProgressBar) view.findViewById(R.id.progress_diagnosis_result);
            view.setTag(viewHolder);
            // The checkbox tag is refreshed on reuse too, so it always points at the item
            // currently shown in the row.
            viewHolder.checkbox.setTag(item);
        } else {
            view = convertView;
            ((ViewHolder) view.getTag()).checkbox.setTag(item);
        }
        
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.text.setText(item.getHeaderString());
        // IN_PROGRESS shows only the spinner. SUCCESS and FAIL show the checkbox, checked or
        // unchecked. INVISIBLE rather than GONE keeps the row layout the same width across states.
        switch(item.getState()) {
            case IN_PROGRESS:
                holder.progress.setVisibility(View.VISIBLE);
                holder.checkbox.setVisibility(View.INVISIBLE);
                break;
            case SUCCESS:
                holder.progress.setVisibility(View.INVISIBLE);
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setChecked(true);
                break;
            case FAIL:
                holder.progress.setVisibility(View.INVISIBLE);
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setChecked(false);
                break;
        }
        
        if(item.getComment() != null) {
          // The comment is rendered as HTML; a null comment clears the text so stale text from a
          // recycled row is not left behind.
          holder.comment.setText( Html.fromHtml(item.getComment()));
        } else {
            holder.comment.setText(null);
        }
         
        // Visibility follows the test's own flag, independent of whether any comment text is set.
        holder.comment.setVisibility(item.isShowingComment() ? View.VISIBLE : View.GONE);
        return view;
    }
}
