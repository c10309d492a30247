package rs.lib.unit;

import java.util.HashMap;
import java.util.Map;

/**
 * Formats values measured in metric units (°C, m/s) in the chosen unit system.
 */
public class UnitManager {
	private static final UnitManager ourInstance = new UnitManager();
	private final UnitSystem myUnitSystem;

	public static UnitManager getInstance() {
		return ourInstance;
	}

	private UnitManager() {
		Map<String, String> units = new HashMap<String, String>();
		units.put("temperature", "c");
		units.put("wind_speed", "mps");
		myUnitSystem = new UnitSystem(units);
	}

	public UnitSystem getUnitSystem() {
		return myUnitSystem;
	}

	/**
	 * The value rounded, in the system's unit for the aspect; a positive temperature gets "+"
	 * when plusSign is set.
	 */
	public String formatValue(String aspect, float value, boolean plusSign) {
		String unitId = myUnitSystem.getUnitId(aspect);
		if ("f".equals(unitId)) value = value * 9 / 5 + 32;
		if ("mph".equals(unitId)) value = value * 2.23694f;
		int rounded = Math.round(value);
		return (plusSign && rounded > 0 ? "+" : "") + rounded;
	}
}
