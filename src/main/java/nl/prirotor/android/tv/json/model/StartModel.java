package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Top level of the start page. The content is declared as Content, so its type info picks the
 * subclass; callers cast it to SwimLanesContainerComponent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartModel extends Component {

	private static final long serialVersionUID = 2053549828761171805L;
	@JsonProperty("label")
	protected String label;
	@JsonProperty("content")
	protected Content content;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

}
