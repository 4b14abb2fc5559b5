/*
 * Selector for a series that holds a label and a list of seasons, with lookups for the selected
 * season and for the selected episode inside it.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodeSelectorComponent extends Component {

	private static final long serialVersionUID = -1976551108978394795L;

	@JsonProperty("label")
    protected String label;

    @JsonProperty("seasons")
    protected ArrayList<SeasonModel> seasons;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<SeasonModel> getSeasons() {
        return seasons;
    }

    public void setSeasons(ArrayList<SeasonModel> seasons) {
        this.seasons = seasons;
    }

    /**
     * Returns the first season flagged as selected, otherwise the first season, and null for an
     * empty list; for flags [false, true, true] it returns index 1. The seasons list must be
     * non-null.
     */
    public SeasonModel getSelectedSeason() {
        for (int i = 0; i < seasons.size(); i++) {
            if (seasons.get(i).isSelected()) {
                return seasons.get(i);
            }
        }
        if (seasons.size() > 0) {
            return seasons.get(0);
        } else {
            return null;
        }
    }
    /**
     * Uses getSelectedSeason, then applies the same rule to that season's episodes: the first one
     * flagged as selected, otherwise the first episode, and null when there are no episodes or no
     * season.
     */
    public MediaDetailItem getSelectedEpisode() {
        SeasonModel selectedSeason = getSelectedSeason();
        if (selectedSeason != null) {
            for (int i = 0; i < selectedSeason.getEpisodes().size(); i++) {
                if (selectedSeason.getEpisodes().get(i).isSelected()) {
                    return selectedSeason.getEpisodes().get(i);
                }
            }
            if (selectedSeason.getEpisodes().size() > 0) {
                return selectedSeason.getEpisodes().get(0);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
