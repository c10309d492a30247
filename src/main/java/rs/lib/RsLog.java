/*
 * Writes debug, warning and error lines to the Android log, under the tag "rs" unless a caller
 * passes its own tag.
 */
package rs.lib;

import android.util.Log;

public class RsLog {
	private static final String TAG = "rs";
	public static boolean isDebug = false;

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void log(String tag, String format, Object... args) {
		// Formats only when arguments are given, so a message with a literal "%" and no arguments
		// is logged as it is and cannot throw.
		Log.d(tag, args.length == 0 ? format : String.format(format, args));
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message, Throwable e) {
		Log.e(TAG, message, e);
	}
}
