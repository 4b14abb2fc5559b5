package nl.prirotor.android.tv.livetv.favorite;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.Collections;
import java.util.List;

/**
 * Finds the drop target under a point of a DragLayer: the cell, implementing {@link DropTarget},
 * of one of the grids that holds the point. Grids of pages that are off screen never hold it.
 */
public class DropTargetResolver {

	/**
	 * Supplies all grids that hold drop targets, e.g. one per page of a pager.
	 */
	public interface GridViewProvider {
		List<GridView> getGridViews();
	}

	private final GridViewProvider provider;

	public DropTargetResolver(GridViewProvider provider) {
		this.provider = provider;
	}

	/**
	 * For a single grid.
	 */
	public DropTargetResolver(final DropTarget.Resolver resolver) {
		this(new GridViewProvider() {
			@Override
			public List<GridView> getGridViews() {
				return Collections.singletonList(resolver.getDropTargetGridView());
			}
		});
	}

	/**
	 * Returns the cell under the point (x, y) of the layer, or null when the point is not over a
	 * cell or the cell is no DropTarget.
	 */
	public DropTarget findDropTarget(View layer, int x, int y) {
		int[] layerLocation = new int[2];
		layer.getLocationOnScreen(layerLocation);
		int[] gridLocation = new int[2];
		for (GridView gridView : provider.getGridViews()) {
			if (gridView.isShown()) {
				gridView.getLocationOnScreen(gridLocation);
				int position = gridView.pointToPosition(layerLocation[0] + x - gridLocation[0], layerLocation[1] + y
						- gridLocation[1]);
				if (position != AdapterView.INVALID_POSITION) {
					View cell = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
					if (cell instanceof DropTarget) {
						return (DropTarget) cell;
					}
				}
			}
		}
		return null;
	}
}
