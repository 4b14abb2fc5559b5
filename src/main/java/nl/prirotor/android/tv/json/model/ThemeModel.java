package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Root of a theme page: a label, a header, swim-lane content and a menu button. Each nested part
 * is bound by Jackson and stays null when its key is missing from the JSON.
 */
public class ThemeModel extends Component {

    private static final long serialVersionUID = -6699007938537800790L;
    @JsonProperty("label")
    protected String label;
    @JsonProperty("header")
    protected ThemeHeaderComponent header;
    @JsonProperty("content")
    protected SwimLaneComponent content;
    @JsonProperty("menuButton")
    protected MenuButtonComponent menuButton;

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the header
     */
    public ThemeHeaderComponent getHeader() {
        return header;
    }

    /**
     * @param header the header to set
     */
    public void setHeader(ThemeHeaderComponent header) {
        this.header = header;
    }

    /**
     * @return the content
     */
    public SwimLaneComponent getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(SwimLaneComponent content) {
        this.content = content;
    }

    /**
     * @return the menuButton
     */
    public MenuButtonComponent getMenuButton() {
        return menuButton;
    }

    /**
     * @param menuButton the menuButton to set
     */
    public void setMenuButton(MenuButtonComponent menuButton) {
        this.menuButton = menuButton;
    }
}
