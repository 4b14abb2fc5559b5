/*
 * Declares one no-argument callback, onPositiveClick, for implementers to receive a click.
 */
package nl.prirotor.android.utils;

public interface AlertClassListener {	
	void onPositiveClick();
}
