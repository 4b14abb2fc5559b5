package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Action of a how-to-order button (HowToOrderComponent).
 * No caller reads its content yet, so no keys are bound beyond the inherited "component"; the
 * others are skipped when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HowToOrderActionComponent extends Component {

	private static final long serialVersionUID = -744458797874886185L;

}
