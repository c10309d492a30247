/*
 * Maps aspect names to unit ids from the map given at construction; the map itself is kept, and an
 * unknown aspect gives null.
 */
package rs.lib.unit;

import java.util.Map;

/**
 * The unit for each aspect ("temperature", "wind_speed").
 */
public class UnitSystem {
	private final Map<String, String> myUnitIds;

	public UnitSystem(Map<String, String> unitIds) {
		myUnitIds = unitIds;
	}

	public String getUnitId(String aspect) {
		return myUnitIds.get(aspect);
	}

	/**
	 * Whether formatted temperatures carry their degree sign.
	 */
	public boolean includesDegreeSign() {
		return false;
	}
}
