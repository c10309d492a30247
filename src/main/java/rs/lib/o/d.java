/*
 * Static JSON helpers that treat a missing key, a JSON null and a null object alike as absent. The
 * readers build on each other: c() gives the raw value, d() its text, f() parses that text, and
 * a() cuts it to an int. b() and a() with create fetch nested objects and arrays, or make them.
 * Writes go through put(), which logs a JSONException instead of throwing it.
 */
package rs.lib.o;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.a_2;

/**
 * Null-safe JSON access: a null node reads as absent.
 */
public class d {
	/**
	 * The raw value, null when absent.
	 */
	public static Object c(JSONObject json, String key) {
		// isNull(key) is true both for a missing key and for JSONObject.NULL, so both give null
		// here.
		if (json == null || json.isNull(key)) return null;
		return json.opt(key);
	}

	/**
	 * The value as text, null when absent.
	 */
	public static String d(JSONObject json, String key) {
		Object value = c(json, key);
		// Numbers and booleans come back as their text, e.g. 3 as "3", so f() can parse them.
		return value == null ? null : value.toString();
	}

	/**
	 * The value as a number, NaN when absent or not a number.
	 */
	public static double f(JSONObject json, String key) {
		String text = d(json, key);
		if (text == null) return Double.NaN;
		try {
			// Numeric strings parse as well: "2.5" gives 2.5, and "abc" gives NaN.
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	public static int a(JSONObject json, String key, int defaultValue) {
		double value = f(json, key);
		// The cast rounds toward zero: 2.9 gives 2 and -2.9 gives -2; an absent or unparsable
		// value gives defaultValue.
		return Double.isNaN(value) ? defaultValue : (int) value;
	}

	/**
	 * The child object, null when absent.
	 */
	public static JSONObject b(JSONObject json, String key) {
		return b(json, key, false);
	}

	/**
	 * The child object; when absent, created and put if create is set, else null.
	 */
	public static JSONObject b(JSONObject json, String key, boolean create) {
		Object value = c(json, key);
		// A key that holds some other type, e.g. a string, counts as absent and is replaced when
		// create is set.
		if (value instanceof JSONObject) return (JSONObject) value;
		// A null parent cannot take a child, so the result is null even with create.
		if (!create || json == null) return null;
		JSONObject child = new JSONObject();
		put(json, key, child);
		return child;
	}

	/**
	 * The child object, created when absent.
	 */
	public static JSONObject i(JSONObject json, String key) {
		return b(json, key, true);
	}

	/**
	 * The child array; when absent, created and put if create is set, else null.
	 */
	public static JSONArray a(JSONObject json, String key, boolean create) {
		Object value = c(json, key);
		if (value instanceof JSONArray) return (JSONArray) value;
		if (!create || json == null) return null;
		JSONArray child = new JSONArray();
		put(json, key, child);
		return child;
	}

	/**
	 * Puts the value; null removes the key.
	 */
	public static void b(JSONObject json, String key, String value) {
		put(json, key, value);
	}

	public static void b(JSONObject json, String key, int value) {
		put(json, key, value);
	}

	public static String b(JSONObject json) {
		// String.valueOf turns a null object into "null" rather than throwing.
		return String.valueOf(json);
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			a_2.a(e);
		}
	}
}
