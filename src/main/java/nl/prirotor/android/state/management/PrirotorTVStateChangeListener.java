/*
 * Callback receiving the shared guide state object and an integer change type.
 */
package nl.prirotor.android.state.management;

public interface PrirotorTVStateChangeListener {

	public void onStateChange(EPGTVGidsState state, int type);

}
