/*
 * Callback that receives the int position of an item being removed.
 */
package nl.prirotor.android.custom.dnd;

public interface RemoveListener {
    void onRemove(int which);
}
