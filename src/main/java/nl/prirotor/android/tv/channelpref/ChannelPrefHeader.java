package nl.prirotor.android.tv.channelpref;

/**
 * What a channel preference section header shows: a title and, optionally, a tri-state check box
 * with state 0 (none), 1 (all) or 2 (some selected).
 */
public interface ChannelPrefHeader {

    String getTitle();

    boolean hasCheckBox();

    int getState();
}
