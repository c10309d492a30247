/*
 * Forwards to RsLog: b() logs at error level with no throwable, and c() joins message and details
 * with a comma and logs them as a warning.
 */
package rs.lib;

/**
 * Log output of the library, through RsLog.
 */
public class a_2 {
	public static void a(String tag, String format, Object... args) {
		RsLog.log(tag, format, args);
	}

	public static void b(String message) {
		RsLog.error(message, null);
	}

	public static void c(String message, String details) {
		RsLog.warn(message + ", " + details);
	}

	public static void a(Throwable e) {
		RsLog.error(e.getMessage(), e);
	}
}
