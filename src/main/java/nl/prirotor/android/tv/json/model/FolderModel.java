package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One folder page. The content is declared as Content, so its type info gives a
 * GridContainerComponent or a SelectorComponent of grids.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FolderModel extends Component {

	private static final long serialVersionUID = 8625463658328100794L;
	@JsonProperty("content")
	protected Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

}
