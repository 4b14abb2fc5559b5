/*
 * Carries a rating block from JSON: labels, an integer rating, a list of level labels, a rating
 * URL string and whether the user has rated, with unknown keys ignored.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartRatingComponent extends Component {

	private static final long serialVersionUID = 4447074424392115706L;

	@JsonProperty("label")
	protected String label;
	/**
	 * A primitive int, so a missing rating key leaves 0; nothing here limits its range.
	 */
	@JsonProperty("rating")
	protected int rating;
	@JsonProperty("countLabel")
	protected String countLabel;
	@JsonProperty("rateLabel")
	protected String rateLabel;	
	@JsonProperty("levelLabels")
	protected List<String> levelLabels;
	@JsonProperty("doRatingURL")
	protected String doRatingURL;
	/**
	 * False when the ratedByUser key is absent.
	 */
	@JsonProperty("ratedByUser")
	protected boolean ratedByUser;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getCountLabel() {
		return countLabel;
	}

	public void setCountLabel(String countLabel) {
		this.countLabel = countLabel;
	}

	public String getRateLabel() {
		return rateLabel;
	}

	public void setRateLabel(String rateLabel) {
		this.rateLabel = rateLabel;
	}

	public List<String> getLevelLabels() {
		return levelLabels;
	}

	/**
	 * Accepts only an ArrayList although the field and getter use List, so a caller holding
	 * another List type must copy it into an ArrayList first.
	 */
	public void setLevelLabels(ArrayList<String> levelLabels) {
		this.levelLabels = levelLabels;
	}

	public String getDoRatingURL() {
		return doRatingURL;
	}

	public void setDoRatingURL(String doRatingURL) {
		this.doRatingURL = doRatingURL;
	}

	public boolean isRatedByUser() {
		return ratedByUser;
	}

	public void setRatedByUser(boolean ratedByUser) {
		this.ratedByUser = ratedByUser;
	}

}
