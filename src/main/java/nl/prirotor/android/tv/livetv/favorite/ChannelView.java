package nl.prirotor.android.tv.livetv.favorite;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import nl.prirotor.android.custom.dnd.DropListener;

/**
 * Cell of a favorites grid holding one channel, at a position in the favorites list. It can be
 * dragged, and another cell dropped on it: the dropped channel then moves to this cell's position,
 * reported to the DropListener as (from, to).
 */
public class ChannelView extends FrameLayout implements DragSource, DropTarget {

	/**
	 * A cell with a channel over it is drawn faded.
	 */
	private static final float DRAG_OVER_ALPHA = 0.5f;

	private final DropListener dropListener;

	private int position;

	public ChannelView(Context context, DropListener dropListener) {
		super(context);
		this.dropListener = dropListener;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * The cell stays empty while its channel is dragged.
	 */
	@Override
	public void onDragStart() {
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDropCompleted(DropTarget target, boolean success) {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Takes channel cells other than itself.
	 */
	@Override
	public boolean acceptDrop(DragSource source, Object dragInfo) {
		return dragInfo instanceof ChannelView && dragInfo != this;
	}

	@Override
	public void onDragEnter(DragSource source, Object dragInfo) {
		setAlpha(DRAG_OVER_ALPHA);
	}

	@Override
	public void onDragExit(DragSource source, Object dragInfo) {
		setAlpha(1f);
	}

	@Override
	public void onDrop(DragSource source, Object dragInfo) {
		dropListener.onDrop(((ChannelView) dragInfo).getPosition(), position);
	}
}
