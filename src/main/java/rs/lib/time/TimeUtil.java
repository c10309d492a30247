/*
 * Static helpers for local dates, whose UTC fields carry a location's wall clock. All day
 * arithmetic uses floorMod on epoch milliseconds, and all formatting and parsing run in UTC, so
 * the device's time zone never shifts a value. formatDate(Date) with parseDate, and
 * formatTime(Date) with parseTime, are pairs for storing values as text. formatTimeZoneId builds
 * GMT offset ids from hours through i.b().
 */
package rs.lib.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Works on local dates: the location's wall clock held in a Date's UTC fields.
 */
public class TimeUtil {
	private static final long DAY_MS = 86400000L;
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";
	/**
	 * The user's correction of the location's time zone, in minutes.
	 */
	public static int timeZoneAdjustMinutes = 0;

	public static int getTimeZoneAdjustMinutes() {
		return timeZoneAdjustMinutes;
	}

	/**
	 * E.g. 5.5 gives "GMT+05:30".
	 */
	public static String formatTimeZoneId(float hours) {
		return "GMT" + i.b(hours);
	}

	public static Date getLocalNow(float timeZone) {
		// Shifts now by the zone in milliseconds; e.g. zone -3 subtracts 10800000.
		return new Date(System.currentTimeMillis() + (long) (timeZone * 3600000L));
	}

	public static float getHour(Date date) {
		// floorMod keeps the remainder non-negative for dates before 1970, so the hour stays in 0
		// to 24.
		long ms = Math.floorMod(date.getTime(), DAY_MS);
		return ms / 3600000f;
	}

	public static long getDayStartTime(Date date) {
		// Gives midnight UTC of the same day; e.g. 1.5 days after the epoch gives 86400000.
		return date.getTime() - Math.floorMod(date.getTime(), DAY_MS);
	}

	public static void setHours(Date date, float hours) {
		// Keeps the day and replaces the time; e.g. 7.5 sets 07:30. Hours beyond 24 roll into
		// later days.
		date.setTime(getDayStartTime(date) + (long) (hours * 3600000L));
	}

	public static Date copy(Date date) {
		return new Date(date.getTime());
	}

	public static void clearTime(Date date) {
		date.setTime(getDayStartTime(date));
	}

	/**
	 * Whole days from a to b.
	 */
	public static long getDayDelta(Date a, Date b) {
		// Both sides are day starts, so the division is exact; e.g. 23:00 to 01:00 of the next day
		// gives 1.
		return (getDayStartTime(b) - getDayStartTime(a)) / DAY_MS;
	}

	public static boolean isWeekend(Date date) {
		// Read in UTC because the local wall clock lives in the UTC fields.
		Calendar calendar = Calendar.getInstance(UTC);
		calendar.setTime(date);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}

	public static String format(Date date, String pattern) {
		// The default locale supplies names such as weekdays or AM/PM, while UTC supplies the
		// field values.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		format.setTimeZone(UTC);
		return format.format(date);
	}

	/**
	 * Fills a pattern's "EE", "MMMM" and "dd" with the given names.
	 */
	public static String formatDate(String dayOfWeek, String monthName, String dayOfMonth, String pattern) {
		// Plain text replacement; e.g. "EE dd" with "Mon" and "07" gives "Mon 07".
		return pattern.replace("EE", dayOfWeek).replace("MMMM", monthName).replace("dd", dayOfMonth);
	}

	public static String formatDate(Date date) {
		return date == null ? null : format(date, DATE_PATTERN);
	}

	public static String formatTime(Date date) {
		return date == null ? null : format(date, TIME_PATTERN);
	}

	/**
	 * Reads what formatDate wrote; null for null or unreadable text.
	 */
	public static Date parseDate(String text) {
		return parse(text, DATE_PATTERN);
	}

	/**
	 * Reads what formatTime wrote; null for null or unreadable text.
	 */
	public static Date parseTime(String text) {
		return parse(text, TIME_PATTERN);
	}

	private static Date parse(String text, String pattern) {
		if (text == null) return null;
		// Locale.US makes digits and separators read the same whatever the device locale.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(UTC);
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
			// failing, and text after the pattern is ignored.
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
