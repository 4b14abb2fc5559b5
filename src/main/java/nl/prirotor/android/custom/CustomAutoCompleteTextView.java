/*
 * Intercepts the Back key before the input method sees it while the suggestion drop-down is open.
 * On key-down, a drop-down at most 300 dip tall gets the keyboard hidden and its adapter, cast to
 * HomeOverallSearchAdapter, refreshed with this view, and the key is consumed; a taller drop-down
 * lets Back pass on.
 */
package nl.prirotor.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.home.adapter.HomeOverallSearchAdapter;
import nl.prirotor.android.utils.AppUtils;

public class CustomAutoCompleteTextView extends AutoCompleteTextView{

	/**
	 * Display density, read once from the application context when the class loads and used to
	 * turn the 300 dip limit into pixels.
	 */
	private static final float SCALE = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;
	private Context mContext;
	private boolean lastReturn = false;
	public CustomAutoCompleteTextView(final Context context){
		super(context);
		mContext = context;
	}

	public CustomAutoCompleteTextView(final Context context, final AttributeSet attributeSet){
		super(context, attributeSet);
		mContext = context;
	}

	public CustomAutoCompleteTextView(final Context context, final AttributeSet attributeSet, final int defStyle){
		super(context, attributeSet, defStyle);
		mContext = context;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event){
		boolean toReturn = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing()){
			if (event.getAction() == KeyEvent.ACTION_UP){
				// Repeats the key-down decision so both halves of one press are either consumed or
				// passed on together.
				toReturn = lastReturn;
				return toReturn;
			}else if (event.getAction() == KeyEvent.ACTION_DOWN && getDropDownHeight() <= AppUtils.getScalePixelsFromDip(SCALE, 300)){
				InputMethodManager mgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(getWindowToken(), 0);
				((HomeOverallSearchAdapter)getAdapter()).notifyDataSetChanged(this);
				toReturn = true;
			}else if (event.getAction() == KeyEvent.ACTION_DOWN && getDropDownHeight() > AppUtils.getScalePixelsFromDip(SCALE, 300)){
				toReturn = false;
			}
		}
		
		lastReturn = toReturn;

		return toReturn;
	}
}
