package rs.lib.unit;

public class UnitUtil {
	public static String getLabel(String unitId) {
		switch (unitId) {
			case "c": return "°C";
			case "f": return "°F";
			case "mps": return "m/s";
			case "mph": return "mph";
			default: return unitId;
		}
	}
}
