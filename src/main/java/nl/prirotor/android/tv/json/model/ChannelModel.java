package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The channel of a stream session playlist ("Channel" of PlayListModel).
 * No caller reads its content yet, so no keys are bound beyond the inherited "component"; the
 * others are skipped when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelModel extends Component {

	private static final long serialVersionUID = 7555270271901670509L;

}
