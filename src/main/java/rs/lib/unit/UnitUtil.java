/*
 * Maps a unit id to its display label; an unknown id comes back unchanged, and a null id throws in
 * the switch.
 */
package rs.lib.unit;

public class UnitUtil {
	public static String getLabel(String unitId) {
		switch (unitId) {
			case "c": return "°C";
			case "mps": return "m/s";
			default: return unitId;
		}
	}
}
