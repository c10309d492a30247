/*
 * Singleton holding one UnitSystem, built in the private constructor with temperature in "c" and
 * wind speed in "mps". formatValue() only rounds the number and adds a sign; it adds no unit
 * label.
 */
package rs.lib.unit;

import java.util.HashMap;
import java.util.Map;

/**
 * Formats values measured in metric units (°C, m/s): the unit system is metric.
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
	 * The value rounded; a positive value gets "+" when plusSign is set.
	 */
	public String formatValue(String aspect, float value, boolean plusSign) {
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2. Zero never gets a plus sign.
		int rounded = Math.round(value);
		return (plusSign && rounded > 0 ? "+" : "") + rounded;
	}
}
