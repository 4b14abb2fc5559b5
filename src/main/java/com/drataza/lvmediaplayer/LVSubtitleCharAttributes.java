/*
 * Holds one subtitle character's foreground attributes (display mode, color, font style) and
 * background attributes (display mode, color, transparency level). All six are set in the
 * constructor and read through getters that delegate to the two holder objects.
 */
package com.drataza.lvmediaplayer;

public class LVSubtitleCharAttributes {

	public LVSubtitleCharAttributes(byte foregroundDisplayMode, int foregroundColor, byte foregroundFontStyle, byte backgroundDisplayMode, int backgroundColor, char backgroundTransparencyLevel) {
		foreground = new FontStyleAttributes(foregroundDisplayMode, foregroundColor, foregroundFontStyle);
		background = new TransparencyAttributes(backgroundDisplayMode, backgroundColor, backgroundTransparencyLevel);
	}

	public void setCharForegroundAttributes(byte displayMode, int color, byte fontStyle) {
		//TODO set foreground subtitle char attributes
	}

	public void setCharBackgroundAttributes(byte displayMode, int color, char transparencyLevel) {
		//TODO set background subtitle char attributes
	}

	public byte getForegroundDisplayMode() {
		return foreground.getDisplayMode();
	}

	public int getForegroundColor() {
		return foreground.getColor();
	}

	public byte getForegroundFontStyle() {
		return foreground.getFontStyle();
	}


	public byte getBackgoundDisplayMode() {
		return background.getDisplayMode();
	}

	public int getBackgoundColor() {
		return background.getColor();
	}

	public char getBackgoundTransparencyLevel() {
		return background.getTransparencyLevel();
	}

	/**
	 * Display modes are plain values: off, on and on with flash.
	 */
	public static final byte DisplayMode_Caption_Off = 0x00;
	public static final byte DisplayMode_Caption_On = 0x01;
	public static final byte DisplayMode_Caption_On_Flash = 0x02;
	/**
	 * Each font style other than None is a distinct single bit: 1, 2, 4 and 8.
	 */
	public static final byte FontStyle_None = 0x00;
	public static final byte FontStyle_Underline = 0x01;
	public static final byte FontStyle_Italic = 0x02;
	public static final byte FontStyle_Bold = 0x04;
	public static final byte FontStyle_Strikethrough = 0x08;
	/**
	 * Transparency levels span one byte held in a char: none 0x00, medium 0x80, full 0xFF.
	 */
	public static final char Transparency_None = 0x00;
	public static final char Transparency_Medium = 0x80;
	public static final char Transparency_Full = 0xFF;
	
	private FontStyleAttributes foreground;
	private TransparencyAttributes background;
}
