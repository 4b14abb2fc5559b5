/*
 * Describes one selectable media entry bound from JSON, with unknown keys ignored. SeasonModel
 * keeps these as its episodes and SequelSelectorComponent keeps them as its sequels, and
 * SequelSelectorComponent reads the selected flag to pick the current entry.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaDetailItem extends Component {

	private static final long serialVersionUID = -3482324622880819910L;
	@JsonProperty("label")
	protected String label;
	@JsonProperty("packageLabel")
	protected String packageLabel;
	@JsonProperty("bookmark")
	protected BookMarkComponent bookmark;
	@JsonProperty("action")
	protected DetailActionComponent action;
	/**
	 * Primitive flag: when the selected key is absent from the JSON it stays false, so a list
	 * whose items all lack the key has no selected entry.
	 */
	@JsonProperty("selected")
	protected boolean selected;
	/**
	 * Also a primitive, so it defaults to false when the key is absent.
	 */
	@JsonProperty("showMyPrimeIcon")
	protected boolean showMyPrimeIcon;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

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

	public DetailActionComponent getAction() {
		return action;
	}

	public void setAction(DetailActionComponent action) {
		this.action = action;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isShowMyPrimeIcon() {
		return showMyPrimeIcon;
	}

	public void setShowMyPrimeIcon(boolean showMyPrimeIcon) {
		this.showMyPrimeIcon = showMyPrimeIcon;
	}

}
