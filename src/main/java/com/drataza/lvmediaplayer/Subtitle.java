/*
 * Holds one subtitle string. getTextPlanned turns newlines into <br /> so that Html.fromHtml keeps
 * the line breaks while dropping other markup.
 */
package com.drataza.lvmediaplayer;

import android.text.Html;

public class Subtitle {

	String text;

	public Subtitle(String text) {
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return this.text;
	}
	
	public String getTextPlanned() {
		String plainedText = text.replace("\n", "<br />");
		return Html.fromHtml(plainedText).toString();
	}
}
