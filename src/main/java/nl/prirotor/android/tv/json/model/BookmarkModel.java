/*
 * Bookmark data read from JSON: a progress value, a watched flag, and a position and a total
 * duration, both in whole seconds.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BookmarkModel extends Component {

	private static final long serialVersionUID = 2563805387522022302L;
	
	/**
	 * Progress is stored as it arrives in the JSON and is not computed from the two second counts,
	 * so a position of 600 with a total of 2400 does not set it to 0.25 here.
	 */
	@JsonProperty("progress")
	protected float progress;

	@JsonProperty("watched")
	protected boolean watched;
	
	/**
	 * Both counts are ints, and a key missing from the JSON leaves 0.
	 */
	@JsonProperty("bookmarkInSeconds")
	protected int bookmarkInSeconds;
	
	@JsonProperty("totalDurationInSeconds")
	protected int totalDurationInSeconds;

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

	public int getBookmarkInSeconds() {
		return bookmarkInSeconds;
	}

	public void setBookmarkInSeconds(int bookmarkInSeconds) {
		this.bookmarkInSeconds = bookmarkInSeconds;
	}

	public int getTotalDurationInSeconds() {
		return totalDurationInSeconds;
	}

	public void setTotalDurationInSeconds(int totalDurationInSeconds) {
		this.totalDurationInSeconds = totalDurationInSeconds;
	}

}
