package com.drataza.lvmediaplayer;

/**
 * The constructor's fontSize is stored as the base class display mode, so getDisplayMode returns
 * it; transparencyLevel is a 16-bit unsigned char.
 */
public final class TransparencyAttributes extends DisplayAttributes {
    private char transparencyLevel;

    public TransparencyAttributes(final byte fontSize, final int fontColor, final char transparencyLevel) {
        super(fontSize, fontColor);
        this.transparencyLevel = transparencyLevel;
    }

    /**
     * Getter for the color.
     * @return The color for the text style.
     */
    @Override
    public final int getColor() {
        // The overrides only delegate; they make the getters final.
        return super.getColor();
    }

    /**
     * Getter for the display mode.
     * @return The display mode for the text style.
     */
    @Override
    public final byte getDisplayMode() {
        return super.getDisplayMode();
    }

    /**
     * Getter for the background transparency level.
     * @return The background transparency level for the text style.
     */
    public final char getTransparencyLevel() {
        return transparencyLevel;
    }
}
