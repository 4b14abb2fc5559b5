/*
 * Callback that receives the source and target positions when a dragged item is dropped.
 */
package nl.prirotor.android.custom.dnd;

public interface DropListener {
    void onDrop(int from, int to);
}
