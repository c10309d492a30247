/*
 * Converts time zone text to hours, and hours to "+HH:MM" text; TimeUtil.formatTimeZoneId builds
 * on b().
 */
package rs.lib.time;

import java.util.Locale;

/**
 * Time zone text, such as "+05:30" or "5.5", to hours and back.
 */
public class i {
	/**
	 * NaN for null or unreadable text.
	 */
	public static double d(String text) {
		if (text == null) return Double.NaN;
		text = text.trim();
		try {
			int colon = text.indexOf(':');
			// Without a colon the text is a decimal number of hours, e.g. "-3.5".
			if (colon == -1) return Double.parseDouble(text);
			double hours = Math.abs(Integer.parseInt(text.substring(0, colon).replace("+", "")));
			hours += Integer.parseInt(text.substring(colon + 1)) / 60.0;
			// The sign comes from the text rather than from the parsed hours, so "-00:30" gives
			// -0.5 even though "-00" parses as 0.
			return text.startsWith("-") ? -hours : hours;
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	public static String b(float hours) {
		if (Float.isNaN(hours)) return null;
		// Rounds to whole minutes; e.g. -5.75 gives 345 minutes and "-05:45".
		int minutes = Math.round(Math.abs(hours) * 60);
		return String.format(Locale.US, "%s%02d:%02d", hours < 0 ? "-" : "+", minutes / 60, minutes % 60);
	}
}
