package nl.prirotor.android.tv.livetv.favorite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Layout around the grids whose items can be dragged. While a drag runs it takes all touch events
 * from its children and hands them to its {@link DragController}, and it draws the image of the
 * dragged item above them. Drop targets are found through the resolver set on it.
 */
public class DragLayer extends FrameLayout {

	private DragController dragController;

	private DropTargetResolver resolver;

	/**
	 * Gets the touches that reach this layer outside a drag; only set through a
	 * DropTarget.Resolver.
	 */
	private DropTarget.Resolver touchHandler;

	public DragLayer(Context context) {
		super(context);
	}

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called by the DragController that works on this layer.
	 */
	void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	/**
	 * Drop targets are the cells of the grid the resolver supplies.
	 */
	public void setResolver(DropTarget.Resolver resolver) {
		this.resolver = new DropTargetResolver(resolver);
		this.touchHandler = resolver;
	}

	/**
	 * Drop targets are the cells of any of the grids the provider supplies.
	 */
	public void setResolver(DropTargetResolver.GridViewProvider provider) {
		this.resolver = new DropTargetResolver(provider);
	}

	/**
	 * The drop target under the point (x, y) of this layer, or null.
	 */
	DropTarget findDropTarget(int x, int y) {
		return resolver.findDropTarget(this, x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return dragController.onTouchEvent(ev) || (touchHandler != null && touchHandler.onTouchEvent(ev));
	}
}
