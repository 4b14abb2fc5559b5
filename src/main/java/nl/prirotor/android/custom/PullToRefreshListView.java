package nl.prirotor.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a refresh row as its first item (position 0). Callers hide that row with
 * setSelection(1). When the list is at its top, pulling further down stretches the row; releasing
 * it far enough shows a progress indicator and calls the {@link OnRefreshListener}. The listener
 * must call {@link #onRefreshComplete()} when its work is done.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * Called when the user has pulled the list down far enough and let go.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * The row stretches by half the finger movement, so it feels like pulling against a spring.
	 */
	private static final int PULL_RESISTANCE = 2;

	private static final String TEXT_PULL = "Trek omlaag om te vernieuwen";
	private static final String TEXT_RELEASE = "Laat los om te vernieuwen";
	private static final String TEXT_REFRESHING = "Bezig met laden...";

	private OnRefreshListener onRefreshListener;

	private LinearLayout refreshView;
	private ProgressBar refreshProgress;
	private TextView refreshText;
	private int refreshOriginalTopPadding;

	/**
	 * Height of the row before the current pull stretched it.
	 */
	private int refreshRestingHeight;

	private int state = STATE_IDLE;

	/**
	 * The y at which the current pull started, or -1 when no pull is tracked.
	 */
	private float pullStartY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		refreshView = new LinearLayout(context);
		refreshView.setOrientation(LinearLayout.HORIZONTAL);
		refreshView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		refreshView.setPadding(padding, padding, padding, padding);
		refreshOriginalTopPadding = padding;

		refreshProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		refreshProgress.setVisibility(View.GONE);
		refreshView.addView(refreshProgress);

		refreshText = new TextView(context);
		refreshText.setPadding(padding, 0, 0, 0);
		refreshText.setText(TEXT_PULL);
		refreshView.addView(refreshText);

		// must be added before any adapter is set
		addHeaderView(refreshView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Puts the refresh row back in its resting state and scrolls it out of sight again.
	 */
	public void onRefreshComplete() {
		resetHeader();
		if (getFirstVisiblePosition() == 0) {
			setSelection(1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (state != STATE_REFRESHING && isRefreshViewFullyShown()) {
				if (pullStartY < 0) {
					pullStartY = event.getY();
				}
				int pull = (int) ((event.getY() - pullStartY) / PULL_RESISTANCE);
				if (pull > 0) {
					applyPull(pull);
				} else if (state != STATE_IDLE) {
					resetHeader();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pullStartY = -1;
			if (state == STATE_RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (state == STATE_PULL_TO_REFRESH) {
				// not pulled far enough: hide the row again
				resetHeader();
				setSelection(1);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private boolean isRefreshViewFullyShown() {
		return getFirstVisiblePosition() == 0 && refreshView.getTop() >= 0;
	}

	/**
	 * The row grows by the pull; once it has grown by its own height, letting go refreshes.
	 */
	private void applyPull(int pull) {
		if (state == STATE_IDLE) {
			refreshRestingHeight = refreshView.getHeight();
		}
		refreshView.setPadding(refreshView.getPaddingLeft(), refreshOriginalTopPadding + pull,
				refreshView.getPaddingRight(), refreshView.getPaddingBottom());
		if (pull > refreshRestingHeight) {
			state = STATE_RELEASE_TO_REFRESH;
			refreshText.setText(TEXT_RELEASE);
		} else {
			state = STATE_PULL_TO_REFRESH;
			refreshText.setText(TEXT_PULL);
		}
	}

	private void startRefreshing() {
		state = STATE_REFRESHING;
		refreshView.setPadding(refreshView.getPaddingLeft(), refreshOriginalTopPadding,
				refreshView.getPaddingRight(), refreshView.getPaddingBottom());
		refreshProgress.setVisibility(View.VISIBLE);
		refreshText.setText(TEXT_REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void resetHeader() {
		state = STATE_IDLE;
		refreshView.setPadding(refreshView.getPaddingLeft(), refreshOriginalTopPadding,
				refreshView.getPaddingRight(), refreshView.getPaddingBottom());
		refreshProgress.setVisibility(View.GONE);
		refreshText.setText(TEXT_PULL);
	}
}
