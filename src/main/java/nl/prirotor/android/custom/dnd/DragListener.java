/*
 * Callbacks for a list drag gesture: one at start, one per move with coordinates, one at stop.
 */
package nl.prirotor.android.custom.dnd;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
    void onDrag(int x, int y, ListView listView);
    void onStartDrag(View itemView);
    void onStopDrag(View itemView);
}
