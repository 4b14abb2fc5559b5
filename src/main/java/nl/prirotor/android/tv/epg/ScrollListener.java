/*
 * Callback interface that reports a view's scroll change with offsets.
 */
package nl.prirotor.android.tv.epg;

import android.view.View;

public interface ScrollListener {

    void onScrollChanged(View firstScrollView, int dx, int dy, int leftTo, int leftFrom);
}
