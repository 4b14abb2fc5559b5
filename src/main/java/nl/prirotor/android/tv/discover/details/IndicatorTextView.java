/*
 * Draws inline images in place of known tokens in a line of text, such as "hd", "3d" or
 * "kijkwijzer-12". setTextIndicator wraps the text in a SpannableString and runs one regex per
 * token. parseText records each match as an Indicator holding its range and an ImageSpan built
 * from getIndicator. The spans are then applied and the result is set as the text. The matched
 * letters stay in the string under their images, and any other text is shown unchanged.
 */
package nl.prirotor.android.tv.discover.details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.prirotor.android.tv.R;

public class IndicatorTextView extends TextView {

	/**
	 * Both are rebuilt on each setTextIndicator call and hold only the result of the last call.
	 */
	private SpannableString linkableText;
	private ArrayList<Indicator> listOfIndicators;

	/**
	 * Each token is used both as a regex pattern and as the name checked in getIndicator. The only
	 * non-letter they contain is '-', which a regex outside a character class treats as a literal.
	 */
	private final String INDICATOR_3D = "3d";
	private final String INDICATOR_HD = "hd";
	private final String INDICATOR_SD = "sd";
	private final String INDICATOR_6 = "kijkwijzer-6";
	private final String INDICATOR_9 = "kijkwijzer-9";
	private final String INDICATOR_12 = "kijkwijzer-12";
	private final String INDICATOR_16 = "kijkwijzer-16";
	private final String INDICATOR_18 = "kijkwijzer-18";
	private final String INDICATOR_AL = "kijkwijzer-al";
	private final String INDICATOR_DISCRIMINATION = "kijkwijzer-discriminatie";
	private final String INDICATOR_DRUGS = "kijkwijzer-drugs";
	private final String INDICATOR_ENG = "kijkwijzer-eng";
	private final String INDICATOR_VIOLENCE = "kijkwijzer-geweld";
	private final String INDICATOR_FOUL = "kijkwijzer-groftaalgebruik";
	private final String INDICATOR_SEX = "kijkwijzer-seks";

	/**
	 * One match: its character range plus the image span, which stays null when getIndicator finds
	 * no drawable.
	 */
	class Indicator {
		ImageSpan span;
		int start;
		int end;
	}

	public IndicatorTextView(Context context) {
		super(context);
		init();
	}

	public IndicatorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndicatorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Vertical centring keeps the text in line with the image spans, which can be taller than
		// a line of text.
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setTextIndicator(String text) {
		// The spans must be attached before setText, because the text view shows the spannable as
		// it stands at that point.
		getSpannableForText(text);
		setText(linkableText);
	}

	private void getSpannableForText(String text) {

		// The patterns are case sensitive, so only lower-case tokens are found; for example "HD"
		// stays as plain text while "hd" becomes an image.
		linkableText = new SpannableString(text);
		listOfIndicators = new ArrayList<IndicatorTextView.Indicator>();

		// get 3D indicator
		parseText(listOfIndicators, linkableText, Pattern.compile(INDICATOR_3D));

		// get SD indicator
		parseText(listOfIndicators, linkableText, Pattern.compile(INDICATOR_SD));

		// get HD indicator
		parseText(listOfIndicators, linkableText, Pattern.compile(INDICATOR_HD));

		// get Age 6 indicator
		parseText(listOfIndicators, linkableText, Pattern.compile(INDICATOR_6));

		// get Age 9 indicator
		parseText(listOfIndicators, linkableText, Pattern.compile(INDICATOR_9));

		// get Age 12 indicator
		parseText(listOfIndicators, linkableText, Pattern.compile(INDICATOR_12));

		// get Age 16 indicator
		parseText(listOfIndicators, linkableText, Pattern.compile(INDICATOR_16));

		// get Age 18 indicator
		parseText(listOfIndicators, linkableText, Pattern.compile(INDICATOR_18));

		// get Age AL indicator
		parseText(listOfIndicators, linkableText, Pattern.compile(INDICATOR_AL));

		// get Discrimination indicator
		parseText(listOfIndicators, linkableText,
				Pattern.compile(INDICATOR_DISCRIMINATION));

		// get drugs indicator
		parseText(listOfIndicators, linkableText,
				Pattern.compile(INDICATOR_DRUGS));

		// get eng indicator
		parseText(listOfIndicators, linkableText, Pattern.compile(INDICATOR_ENG));

		// get foul indicator
		parseText(listOfIndicators, linkableText,
				Pattern.compile(INDICATOR_FOUL));

		// get violence indicator
		parseText(listOfIndicators, linkableText,
				Pattern.compile(INDICATOR_VIOLENCE));

		// get sex indicator
		parseText(listOfIndicators, linkableText, Pattern.compile(INDICATOR_SEX));

		// set text indicators
		for (int i = 0; i < listOfIndicators.size(); i++) {
			// Matches are applied in the order they were collected: all 3d matches, then sd, hd
			// and so on.
			Indicator linkSpec = listOfIndicators.get(i);
			// Matches that got no drawable are skipped, so their text stays plain.
			if (linkSpec.span != null) {
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of a token out
				// of its image span.
				linkableText.setSpan(linkSpec.span, linkSpec.start,
						linkSpec.end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private final void parseText(ArrayList<Indicator> links, Spannable stext,
			Pattern pattern) {
		// The matcher reads the Spannable as a plain CharSequence, so any existing spans have no
		// effect on matching.
		Matcher m = pattern.matcher(stext);
		// find() walks non-overlapping matches from left to right. For example, "hd hd" yields two
		// entries, one at 0–2 and one at 3–5.
		while (m.find()) {
			int start = m.start();
			int end = m.end();

			Indicator spec = new Indicator();
			Spannable textIndicator = (Spannable) stext.subSequence(start, end);
			Drawable image = getIndicator(textIndicator);
			if (image != null) {
				// ALIGN_BASELINE puts the bottom of the image on the text baseline rather than at
				// the bottom of the line.
				spec.span = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
			}
			spec.start = start;
			spec.end = end;
			links.add(spec);
		}
	}

	/**
	 * This method creates Indicator image from text and return as drawable
	 */
	private Drawable getIndicator(Spannable text) {
		Drawable d = null;
		// Each token is distinct, so at most one branch can match and the order of the branches
		// does not change the result.
		if (INDICATOR_3D.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.indicator_3d);
		} else if (INDICATOR_HD.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.indicator_hd);
		} else if (INDICATOR_SD.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.indicator_sd);
		} else if (INDICATOR_6.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_6);
		} else if (INDICATOR_9.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_9);
		} else if (INDICATOR_12.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_12);
		} else if (INDICATOR_16.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_16);
		} else if (INDICATOR_18.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_18);
		} else if (INDICATOR_DISCRIMINATION.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_discriminatie);
		} else if (INDICATOR_AL.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_al);
		} else if (INDICATOR_DRUGS.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_drugs);
		} else if (INDICATOR_ENG.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_eng);
		} else if (INDICATOR_FOUL.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_groftaalgebruik);
		} else if (INDICATOR_VIOLENCE.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_geweld);
		} else if (INDICATOR_SEX.equalsIgnoreCase(text.toString())) {
			d = getContext().getResources().getDrawable(
					R.drawable.kijkwijzer_seks);
		}

		if (d != null) {
			// ImageSpan sizes and draws the image from the drawable's bounds. Without this call
			// the bounds stay empty and the image takes no space, so it is set to the drawable's
			// own size.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
		return d;
	}

}
