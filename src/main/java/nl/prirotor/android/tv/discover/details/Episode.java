/*
 * Holds the display state of one episode or sequel row as a plain bean: its title and subtitle, a
 * flag for showing a progress bar, a "bekeken" flag, the season and a short season label.
 */
package nl.prirotor.android.tv.discover.details;

/**
 * This class Holds the episode/Sequel attributes
 */
public class Episode {

    private String title;
    private String subTitle;
    private boolean isProgressBar;
    private boolean isBekeken;
    private String season;
    private String sessionShortLabel;

    public Episode() {

    }

    /**
     * The Boolean arguments are unboxed into primitive fields, so passing null for either flag
     * throws a NullPointerException.
     */
    public Episode(String title, String subTitile, Boolean isProgressBar, Boolean isBekeken, String season, String shortLabel) {
        this.title = title;
        this.subTitle = subTitile;
        this.isProgressBar = isProgressBar;
        this.isBekeken = isBekeken;
        this.season = season;
        this.sessionShortLabel = shortLabel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Returns the flag set by setProgressBar or the constructor.
     */
    public boolean isProgreeBar() {
        return isProgressBar;
    }

    public void setProgressBar(Boolean isVisible) {
        this.isProgressBar = isVisible;
    }

    public boolean isBekeken() {
        return isBekeken;
    }

    public void setBekeken(Boolean isVisible) {
        this.isBekeken = isVisible;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getSessionShortLabel() {
        return sessionShortLabel;
    }

    public void setSessionShortLabel(String sessionShortLabel) {
        this.sessionShortLabel = sessionShortLabel;
    }

}
