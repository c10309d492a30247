/*
 * Gives the current time in epoch milliseconds as decimal text.
 */
package rs.lib.util;

/**
 * Time stamps.
 */
public class j {
	public static String a() {
		return Long.toString(System.currentTimeMillis());
	}
}
