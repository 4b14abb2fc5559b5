/*
 * Callbacks for stream fetch results, control-bar display and media-state changes.
 */
package nl.prirotor.android.tv.player;

public interface PlayStreamListener {

	void onFinishGetStream(boolean ok);

	void onShowControlBar(Integer index);

	void onMediaStateChange();

}
