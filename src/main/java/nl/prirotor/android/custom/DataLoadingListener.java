/*
 * Callback interface with one no-argument method, onDataLoaded, for implementers to receive.
 */
package nl.prirotor.android.custom;

public interface DataLoadingListener {
	public void onDataLoaded();
}
