package rs.lib;

import android.util.Log;

/**
 * Log output of the library.
 */
public class a_2 {
	private static final String TAG = "rs";

	public static void a(String tag, String format, Object... args) {
		Log.d(tag, args.length == 0 ? format : String.format(format, args));
	}

	public static void b(String message) {
		Log.e(TAG, message);
	}

	public static void c(String message, String details) {
		Log.w(TAG, message + ", " + details);
	}

	public static void a(Throwable e) {
		Log.e(TAG, e.getMessage(), e);
	}
}
