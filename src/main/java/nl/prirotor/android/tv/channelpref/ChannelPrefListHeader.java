package nl.prirotor.android.tv.channelpref;

import nl.prirotor.android.utils.SeparatedListHeader;

/**
 * Section header of the package list in the channel preferences. Its check box state follows the
 * packages of the section: 1 when all are selected, 0 when none are, 2 otherwise.
 */
public class ChannelPrefListHeader extends SeparatedListHeader implements ChannelPrefHeader {

    private int state;

    private final boolean checkBox;

    public ChannelPrefListHeader(String title, int state, boolean hasCheckBox) {
        super(title);
        this.state = state;
        this.checkBox = hasCheckBox;
    }

    @Override
    public String getTitle() {
        return getHeading();
    }

    @Override
    public boolean hasCheckBox() {
        return checkBox;
    }

    @Override
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
