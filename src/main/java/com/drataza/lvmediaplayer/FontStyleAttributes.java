package com.drataza.lvmediaplayer;

/**
 * Same displayMode and color as the base class plus a fontStyle byte; the overrides below only
 * delegate and make the getters final.
 */
public final class FontStyleAttributes extends DisplayAttributes {
    private byte fontStyle;

    public FontStyleAttributes(final byte displayMode, final int color, final byte fontStyle) {
        super(displayMode, color);
        this.fontStyle = fontStyle;
    }

    /**
     * Getter for the color.
     * @return The color for the text style.
     */
    @Override
    public final int getColor() {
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
     * Getter for the font style.
     * @return The font style for the text style.
     */
    public final byte getFontStyle() {
        return fontStyle;
    }
}
