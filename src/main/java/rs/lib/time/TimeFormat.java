/*
 * Builds time patterns from Android's 12/24-hour setting and formats them through TimeUtil in UTC,
 * so callers pass local dates.
 */
package rs.lib.time;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Formats times in the device's 12 or 24 hour mode, from a Date's UTC fields.
 */
public class TimeFormat {
	private final Context myContext;

	public TimeFormat(Context context) {
		myContext = context;
	}

	public boolean is24Hours() {
		// Read on every call, so a change of the device setting shows on the next format.
		return DateFormat.is24HourFormat(myContext);
	}

	public String formatTime(Date date, boolean seconds, boolean amPm) {
		String pattern = is24Hours() ? "H:mm" : "h:mm";
		if (seconds) pattern += ":ss";
		// The am/pm marker is added only in 12-hour mode; e.g. 13:05 without seconds gives "1:05"
		// plus the marker in 12-hour mode, and "13:05" in 24-hour mode.
		if (amPm && !is24Hours()) pattern += " a";
		return TimeUtil.format(date, pattern);
	}

	/**
	 * "AM" or "PM" in 12 hour mode, else empty.
	 */
	public String formatAmPm(Date date) {
		return is24Hours() ? "" : TimeUtil.format(date, "a");
	}

	public String formatHour(Date date) {
		return TimeUtil.format(date, is24Hours() ? "H" : "h");
	}
}
