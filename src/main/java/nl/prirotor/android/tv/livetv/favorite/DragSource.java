package nl.prirotor.android.tv.livetv.favorite;

/**
 * A view whose item can be picked up with a long press and dragged to a {@link DropTarget}.
 */
public interface DragSource {

	/**
	 * The drag of this source's item has begun with DragController.DRAG_ACTION_MOVE: the item
	 * is leaving its place, and an image of it now follows the finger.
	 */
	void onDragStart();

	/**
	 * The drag has ended. target is the drop target under the finger, or null; success tells
	 * whether that target took the item.
	 */
	void onDropCompleted(DropTarget target, boolean success);
}
