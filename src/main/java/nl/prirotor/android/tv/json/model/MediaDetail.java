/*
 * Carries a package label string and a nested BookMarkComponent from the packageLabel and bookmark
 * keys, ignoring any other keys. MediaDetailItem declares the same two keys alongside its own.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaDetail extends Component {

	private static final long serialVersionUID = 1149859064499904917L;

	@JsonProperty("packageLabel")
	protected String packageLabel;
	@JsonProperty("bookmark")
	protected BookMarkComponent bookmark;

	public String getPackageLabel() {
		return packageLabel;
	}

	public void setPackageLabel(String packageLabel) {
		this.packageLabel = packageLabel;
	}

	public BookMarkComponent getBookmark() {
		return bookmark;
	}

	public void setBookmark(BookMarkComponent bookmark) {
		this.bookmark = bookmark;
	}

}
