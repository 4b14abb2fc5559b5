/*
 * Wraps one SwimLaneContent under the content key, the same type SwimLaneComponent uses for its
 * items and paging fields.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProviderGridComponent extends Component {

	private static final long serialVersionUID = -5632069692579764522L;
	@JsonProperty("content")
	protected SwimLaneContent content;

	public SwimLaneContent getContent() {
		return content;
	}

	public void setContent(SwimLaneContent content) {
		this.content = content;
	}

}
