/*
 * Bookmark component read from JSON, holding a viewing progress value and a watched flag; unknown
 * properties are skipped, and missing keys leave the defaults 0 and false.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookMarkComponent extends Component {

	private static final long serialVersionUID = -5083899802209414792L;

	@JsonProperty("progress")
	protected float progress;

	@JsonProperty("watched")
	protected boolean watched;

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public boolean isWatched() {
		return watched;
	}

	public void setWatched(boolean watched) {
		this.watched = watched;
	}

}
