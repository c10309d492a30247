/*
 * Gives localized weekday and month names for LocaleManager's locale, taken from
 * DateFormatSymbols.
 */
package rs.lib.locale;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.List;

public class CalendarNames {
	/**
	 * Short weekday names, Sunday first.
	 */
	public static List<String> getWeekdayNames() {
		String[] names = DateFormatSymbols.getInstance(LocaleManager.getLocale()).getShortWeekdays();
		// The array has an empty slot 0 and SUNDAY..SATURDAY at 1..7, so subList(1, 8) gives the
		// seven names.
		return Arrays.asList(names).subList(1, 8);
	}

	public static List<String> getMonthNames() {
		// getMonths() can hold a thirteenth entry, so only the first twelve are kept.
		return Arrays.asList(DateFormatSymbols.getInstance(LocaleManager.getLocale()).getMonths()).subList(0, 12);
	}
}
