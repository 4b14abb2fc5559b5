/*
 * Account context read from JSON: whether an age PIN is set, the age it applies to, and a
 * preference for recommendations.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContextResponse implements Serializable {

	private static final long serialVersionUID = 5551620964771339201L;

	@JsonProperty("agePincodeSet")
	protected boolean agePincodeSet;

	@JsonProperty("agePincodeAge")
	protected int agePincodeAge;
	
	/**
	 * This is a boxed Boolean, so a missing key stays null rather than false; a caller that
	 * unboxes the value from isUseRecommendations must handle null.
	 */
	@JsonProperty("useRecommendations")
	protected Boolean useRecommendations;

	public boolean isAgePincodeSet() {
		return agePincodeSet;
	}

	public void setAgePincodeSet(boolean agePincodeSet) {
		this.agePincodeSet = agePincodeSet;
	}

	public int getAgePincodeAge() {
		return agePincodeAge;
	}

	public void setAgePincodeAge(int agePincodeAge) {
		this.agePincodeAge = agePincodeAge;
	}

	public Boolean isUseRecommendations() {
		return useRecommendations;
	}

	public void setUseRecommendations(Boolean useRecommendations) {
		this.useRecommendations = useRecommendations;
	}

}
