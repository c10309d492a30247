/*
 * Small checks: null-safe equality through util.i, and check(), which only logs a warning and
 * never throws.
 */
package rs.lib.util;

import rs.lib.RsLog;

public class RsUtil {
	public static boolean equal(Object o1, Object o2) {
		return i.a(o1, o2);
	}

	public static void check(boolean condition, String message) {
		if (!condition) RsLog.warn("check failed: " + message);
	}
}
