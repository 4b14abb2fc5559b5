package nl.prirotor.android.tv.livetv.favorite;

import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A view that a dragged item can be dropped on. While an item is dragged over it, it first gets
 * onDragEnter (only if it accepts the item) and onDragExit when the finger leaves again or lets
 * go; letting go over it then calls onDrop.
 */
public interface DropTarget {

	/**
	 * Whether the item, described by the dragInfo given to DragController.startDrag, may be
	 * dropped here.
	 */
	boolean acceptDrop(DragSource source, Object dragInfo);

	void onDragEnter(DragSource source, Object dragInfo);

	void onDragExit(DragSource source, Object dragInfo);

	void onDrop(DragSource source, Object dragInfo);

	/**
	 * Supplies the grid whose cells are the drop targets of a DragLayer, and gets the touch
	 * events that reach the layer while no drag runs.
	 */
	interface Resolver {
		GridView getDropTargetGridView();

		/**
		 * Returns true when the event was used.
		 */
		boolean onTouchEvent(MotionEvent event);
	}
}
