package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Top level of a discover page. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoverModel extends Component {

	private static final long serialVersionUID = -3504827733178262657L;

    @JsonProperty("label")
    protected String label;

    @JsonProperty("menuButton")
    protected MenuButtonComponent menuButton;

    @JsonProperty("hero")
    protected HeroComponent hero;

    /**
     * Declared as Content so that Content's type info picks the concrete subclass from the
     * "component" value. The getter widens it to Component, so callers cast to the subclass they
     * expect.
     */
    @JsonProperty("content")
    protected Content content;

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

    /**
     * @return the hero
     */
    public HeroComponent getHero() {
        return hero;
    }

    /**
     * @param hero the hero to set
     */
    public void setHero(HeroComponent hero) {
        this.hero = hero;
    }

    public Component getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
