/*
 * Locale hooks: the device's default locale, and a fixed short pattern that TimeUtil.formatDate
 * can fill.
 */
package rs.lib.locale;

import java.util.Locale;

/**
 * The app's texts are English: translate() fills "{0}", "{1}"... with the arguments.
 */
public class LocaleManager {
	public static String translate(String text) {
		return text;
	}

	public static String translate(String text, String[] args) {
		for (int i = 0; i < args.length; i++) {
			// Each index is replaced wherever it appears; e.g. "{0} of {1}" with ["3", "7"] gives
			// "3 of 7". A placeholder with no argument stays as it is.
			text = text.replace("{" + i + "}", args[i]);
		}
		return text;
	}

	public static Locale getLocale() {
		return Locale.getDefault();
	}

	/**
	 * The short date pattern: weekday and day of month.
	 */
	public static String getDateFormat(Locale locale) {
		return "EE dd";
	}
}
