package nl.prirotor.android.tv.livetv.favorite;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Drag controller for favorites spread over the pages of a pager. Holding a dragged channel near
 * the left or right edge turns to the previous or next page, so a channel can be moved to another
 * page; held there longer, the pages keep turning.
 */
public class FavoriteDragController extends DragController {

	/**
	 * Time in ms the finger must stay near an edge before the page turns.
	 */
	private static final int PAGE_TURN_DELAY = 700;

	/**
	 * Width of the edge zones, in dip.
	 */
	private static final int EDGE_WIDTH_DIP = 30;

	private final ViewPager viewPager;

	private final Handler handler = new Handler();

	private final int edgeWidth;

	/**
	 * -1 while a turn to the previous page is pending, 1 for the next page, 0 for none.
	 */
	private int pendingDirection = 0;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + pendingDirection, true);
			// still at the edge after the next move: turn again
			pendingDirection = 0;
		}
	};

	public FavoriteDragController(Context context, DragLayer dragLayer, ViewPager viewPager) {
		super(context, dragLayer);
		this.viewPager = viewPager;
		this.edgeWidth = (int) (EDGE_WIDTH_DIP * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Starts moving the item of view v.
	 */
	public void startDrag(View v, DragSource source, Object dragInfo) {
		startDrag(v, source, dragInfo, DRAG_ACTION_MOVE);
	}

	@Override
	protected void onDragMove(float x, float y) {
		int direction = 0;
		if (x < edgeWidth) {
			direction = -1;
		} else if (x > getDragLayer().getWidth() - edgeWidth) {
			direction = 1;
		}
		if (direction != pendingDirection) {
			handler.removeCallbacks(turnPage);
			pendingDirection = direction;
			if (direction != 0) {
				handler.postDelayed(turnPage, PAGE_TURN_DELAY);
			}
		}
	}

	@Override
	protected void onDragEnd() {
		handler.removeCallbacks(turnPage);
		pendingDirection = 0;
	}
}
