package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Top level of the providers overview; the providers are the items of the grid content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProvidersOverviewModel extends Component {

	private static final long serialVersionUID = 3871039058535975283L;
	@JsonProperty("label")
	protected String label;
	@JsonProperty("content")
	protected ProviderGridComponent content;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ProviderGridComponent getContent() {
		return content;
	}

	public void setContent(ProviderGridComponent content) {
		this.content = content;
	}

}
