package com.drataza.lvmediaplayer;

/**
 * There are no setters, so values are fixed at construction; the subclasses add one field each and
 * make these getters final.
 */
public class DisplayAttributes {
    private int color;
    private byte displayMode;

    public DisplayAttributes(final byte displayMode, final int color) {
        this.displayMode = displayMode;
        this.color = color;
    }

    /**
     * Getter for the display mode.
     * @return The display mode for the text style.
     */
    public byte getDisplayMode() {
        return displayMode;
    }

    /**
     * Getter for the color.
     * @return The color for the text style.
     */
    public int getColor() {
        return color;
    }
}
