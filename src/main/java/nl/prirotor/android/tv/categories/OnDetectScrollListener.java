/*
 * Callback contract for upward scrolls, downward scrolls and reaching the bottom.
 */
package nl.prirotor.android.tv.categories;

public interface OnDetectScrollListener {

    public void onUpScrolling();

    public void onDownScrolling();

    public void scrollAtBotttom();

}
