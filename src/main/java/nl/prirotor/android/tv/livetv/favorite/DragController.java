package nl.prirotor.android.tv.livetv.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Runs a drag on a {@link DragLayer}: an image of the picked-up view follows the finger, the drop
 * target under the finger is told when the image enters and leaves it, and letting go drops the
 * item on that target. A drag starts from a long press, so the finger is already down; the layer
 * then keeps all further touches until the finger is lifted.
 */
public class DragController {

	/**
	 * The item leaves its place while it is dragged, to be put where it is dropped.
	 */
	public static final int DRAG_ACTION_MOVE = 0;

	/**
	 * The image of the dragged view is drawn slightly transparent.
	 */
	private static final float DRAG_IMAGE_ALPHA = 0.7f;

	private final Context context;

	private final DragLayer dragLayer;

	private boolean dragging = false;

	/**
	 * Last finger position on the layer, kept even when no drag runs, since a drag starts where
	 * the finger already is.
	 */
	private float lastMotionX;

	private float lastMotionY;

	private DragSource dragSource;

	private Object dragInfo;

	private ImageView dragImage;

	/**
	 * Position of the finger within the dragged view, so the image keeps its grip point.
	 */
	private float touchOffsetX;

	private float touchOffsetY;

	/**
	 * The accepting drop target the image is over, or null.
	 */
	private DropTarget currentDropTarget;

	public DragController(Context context, DragLayer dragLayer) {
		this.context = context;
		this.dragLayer = dragLayer;
		dragLayer.setDragController(this);
	}

	protected final DragLayer getDragLayer() {
		return dragLayer;
	}

	/**
	 * Starts dragging view v. dragInfo describes the item and is handed to the drop targets;
	 * dragAction is DRAG_ACTION_MOVE.
	 */
	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		Bitmap image = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(image));

		int[] viewLocation = new int[2];
		int[] layerLocation = new int[2];
		v.getLocationOnScreen(viewLocation);
		dragLayer.getLocationOnScreen(layerLocation);
		touchOffsetX = lastMotionX - (viewLocation[0] - layerLocation[0]);
		touchOffsetY = lastMotionY - (viewLocation[1] - layerLocation[1]);

		dragImage = new ImageView(context);
		dragImage.setImageBitmap(image);
		dragImage.setAlpha(DRAG_IMAGE_ALPHA);
		dragLayer.addView(dragImage, new FrameLayout.LayoutParams(v.getWidth(), v.getHeight()));
		moveDragImage(lastMotionX, lastMotionY);

		this.dragSource = source;
		this.dragInfo = dragInfo;
		dragging = true;
		if (dragAction == DRAG_ACTION_MOVE) {
			source.onDragStart();
		}
	}

	/**
	 * Called by the layer for every touch event meant for its children. Returns true while a drag
	 * runs, so the layer takes the events itself.
	 */
	boolean onInterceptTouchEvent(MotionEvent ev) {
		lastMotionX = ev.getX();
		lastMotionY = ev.getY();
		return dragging;
	}

	/**
	 * Called by the layer for the touch events it takes during a drag.
	 */
	boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		lastMotionX = ev.getX();
		lastMotionY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveDragImage(lastMotionX, lastMotionY);
			updateDropTarget(dragLayer.findDropTarget((int) lastMotionX, (int) lastMotionY));
			onDragMove(lastMotionX, lastMotionY);
			break;
		case MotionEvent.ACTION_UP:
			drop(dragLayer.findDropTarget((int) lastMotionX, (int) lastMotionY));
			break;
		case MotionEvent.ACTION_CANCEL:
			updateDropTarget(null);
			endDrag(null, false);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Called on every move of the finger during a drag, after the drop target was updated.
	 */
	protected void onDragMove(float x, float y) {
	}

	/**
	 * Called when a drag has ended, after the drop.
	 */
	protected void onDragEnd() {
	}

	private void moveDragImage(float x, float y) {
		dragImage.setX(x - touchOffsetX);
		dragImage.setY(y - touchOffsetY);
	}

	/**
	 * Only a target that accepts the item counts as entered.
	 */
	private void updateDropTarget(DropTarget target) {
		if (target != null && !target.acceptDrop(dragSource, dragInfo)) {
			target = null;
		}
		if (target != currentDropTarget) {
			if (currentDropTarget != null) {
				currentDropTarget.onDragExit(dragSource, dragInfo);
			}
			if (target != null) {
				target.onDragEnter(dragSource, dragInfo);
			}
			currentDropTarget = target;
		}
	}

	private void drop(DropTarget target) {
		updateDropTarget(null);
		boolean success = false;
		if (target != null && target.acceptDrop(dragSource, dragInfo)) {
			target.onDrop(dragSource, dragInfo);
			success = true;
		}
		endDrag(target, success);
	}

	private void endDrag(DropTarget target, boolean success) {
		dragging = false;
		dragLayer.removeView(dragImage);
		dragImage = null;
		DragSource source = dragSource;
		dragSource = null;
		dragInfo = null;
		source.onDropCompleted(target, success);
		onDragEnd();
	}
}
