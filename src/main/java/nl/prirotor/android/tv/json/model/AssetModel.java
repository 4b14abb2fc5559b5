package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One asset of a stream session playlist ("Asset" array of PlayListModel).
 * No caller reads its content yet, so no keys are bound beyond the inherited "component"; the
 * others are skipped when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetModel extends Component {

	private static final long serialVersionUID = 4203514768437246343L;

}
