/*
 * Reads attributes of a DOM element; b() builds on a(), so an absent attribute and a bad number
 * both come back as NaN.
 */
package rs.lib.aa;

import org.w3c.dom.Element;

/**
 * XML attribute readers.
 */
public class a {
	/**
	 * The attribute's text, null when it is absent.
	 */
	public static String a(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * The attribute as a float, NaN when it is absent or not a number.
	 */
	public static float b(Element element, String name) {
		String text = a(element, name);
		if (text == null) return Float.NaN;
		try {
			// Trims first, so " 1.5 " reads as 1.5; text like "abc" lands in the catch and gives
			// NaN.
			return Float.parseFloat(text.trim());
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}
}
