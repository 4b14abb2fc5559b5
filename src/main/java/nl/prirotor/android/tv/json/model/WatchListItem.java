/*
 * Wraps one SwimLaneContent that Jackson reads from the JSON key "content"; the accessors only
 * read and write that field, which stays null when the key is absent.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WatchListItem extends Component {

    private static final long serialVersionUID = -7864248075751064238L;
    @JsonProperty("content")
    protected SwimLaneContent content;

    /**
     * @return the content
     */
    public SwimLaneContent getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(SwimLaneContent content) {
        this.content = content;
    }

}
