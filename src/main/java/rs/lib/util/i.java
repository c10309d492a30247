/*
 * Two nulls are equal; otherwise the first argument's equals() decides.
 */
package rs.lib.util;

/**
 * Null-safe equality.
 */
public class i {
	public static boolean a(Object o1, Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}
}
