package nl.prirotor.android.tv.categories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports the scroll direction and reaching the end of the list to an
 * {@link OnDetectScrollListener}. A scroll listener set by others still gets every call, since
 * this view keeps its own listener and forwards to theirs.
 */
public class CustomListView extends ListView {

    private OnDetectScrollListener onDetectScrollListener;

    private OnScrollListener onScrollListener;

    public CustomListView(Context context) {
        super(context);
        onCreate();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate();
    }

    private void onCreate() {
        super.setOnScrollListener(new DetectScrollListener());
    }

    public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
        this.onDetectScrollListener = onDetectScrollListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Compares the first visible row and its top with the previous call. Moving content up (a
     * higher first row, or the same row with a smaller top) is reported as scrolling down.
     */
    private final class DetectScrollListener implements OnScrollListener {

        private int oldTop;

        private int oldFirstVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (onScrollListener != null) {
                onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (onDetectScrollListener != null) {
                onDetectedListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        private void onDetectedListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            View firstChild = view.getChildAt(0);
            int top = (firstChild == null) ? 0 : firstChild.getTop();

            if (firstVisibleItem == oldFirstVisibleItem) {
                if (top > oldTop) {
                    onDetectScrollListener.onUpScrolling();
                } else if (top < oldTop) {
                    onDetectScrollListener.onDownScrolling();
                }
            } else {
                if (firstVisibleItem < oldFirstVisibleItem) {
                    onDetectScrollListener.onUpScrolling();
                } else {
                    onDetectScrollListener.onDownScrolling();
                }
            }

            // The last row is fully shown: its bottom is inside the list.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                View lastChild = view.getChildAt(visibleItemCount - 1);
                if (lastChild != null && lastChild.getBottom() <= view.getHeight()) {
                    onDetectScrollListener.scrollAtBotttom();
                }
            }

            oldTop = top;
            oldFirstVisibleItem = firstVisibleItem;
        }
    }
}
