package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Action of an episode or sequel on a details page; its URL opens that item's details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DetailActionComponent extends Component {

	private static final long serialVersionUID = 6672322070160443165L;
	@JsonProperty("url")
	protected String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
