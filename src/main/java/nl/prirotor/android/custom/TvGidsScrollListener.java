/*
 * Two scroll callbacks: one with the BidirectionalScrollview and new and old x, y; one with x, y
 * only.
 */
package nl.prirotor.android.custom;

import nl.prirotor.android.tv.epg.BidirectionalScrollview;

public interface TvGidsScrollListener {
	
	public void onScrollChanged(BidirectionalScrollview scrollview, int x , int y, int oldx, int oldy);
	
	public void onScroll(int x, int y);
	
}
