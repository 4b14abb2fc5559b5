/*
 * Extra detail section holding a list of detail items and a list of quick links, read from the
 * JSON keys "detailItems" and "quickLinks". The getters hand back the stored lists, which stay
 * null when their keys are absent.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtraDetailsComponent extends Component {

	private static final long serialVersionUID = -1866617529702370375L;

	@JsonProperty("detailItems")
    protected ArrayList<DetailsItem> detailItems;

    @JsonProperty("quickLinks")
    protected ArrayList<QuickLink> quickLinks;

    public ArrayList<DetailsItem> getDetailItems() {
        return detailItems;
    }

    public void setDetailItems(ArrayList<DetailsItem> detailItems) {
        this.detailItems = detailItems;
    }

    public ArrayList<QuickLink> getQuickLinks() {
        return quickLinks;
    }

    public void setQuickLinks(ArrayList<QuickLink> quickLinks) {
        this.quickLinks = quickLinks;
    }
}
