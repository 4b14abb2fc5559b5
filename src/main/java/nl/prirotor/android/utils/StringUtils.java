package nl.prirotor.android.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Small string helpers.
 */
public final class StringUtils {

	/**
	 * Prices are shown the Dutch way, with a decimal comma and always two decimals: 4.5 gives
	 * "4,50".
	 */
	private static final String PRICE_PATTERN = "0.00";

	private StringUtils() {
	}

	/**
	 * True when the text holds at least one character that is not whitespace. Null, "" and "  "
	 * give false.
	 */
	public static boolean hasText(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isWhitespace(text.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Formats a price without currency sign, e.g. 12.9 as "12,90".
	 */
	public static String formatPrice(double price) {
		DecimalFormat format = new DecimalFormat(PRICE_PATTERN, new DecimalFormatSymbols(new Locale("nl", "NL")));
		return format.format(price);
	}
}
