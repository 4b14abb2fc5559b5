/*
 * Single-method callback with no arguments, named for a login event.
 */
package nl.prirotor.android.state.management;

public interface LoginListener {
	public void onLogin();
}
