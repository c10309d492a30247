/*
 * Formats a Weather's temperature, wind speed and wind direction as text with the current
 * UnitManager. It returns an empty string when the weather is absent or the value is NaN.
 */
package yo.lib.model.weather;

import rs.lib.unit.UnitManager;
import rs.lib.unit.UnitUtil;
import yo.lib.model.weather.model.Weather;

/**
 * Weather as text; empty while there is no weather.
 */
public class WeatherUtil {
	private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

	public static String formatTemperature(Weather weather, boolean plusSign) {
		float value = weather.temperature.getValue();
		if (!weather.have || Float.isNaN(value)) return "";
		UnitManager units = UnitManager.getInstance();
		String text = units.formatValue("temperature", value, plusSign);
		// The degree sign is added only when the unit system's text lacks one.
		return units.getUnitSystem().includesDegreeSign() ? text : text + "\u00B0";
	}

	public static String formatWindSpeed(Weather weather) {
		float value = weather.wind.speed.getValue();
		if (!weather.have || Float.isNaN(value)) return "";
		UnitManager units = UnitManager.getInstance();
		return units.formatValue("wind_speed", value, false) + " " + UnitUtil.getLabel(units.getUnitSystem().getUnitId("wind_speed"));
	}

	public static String formatWindDirection(Weather weather) {
		if (!weather.have) return "";
		// Variable wind has no single direction, so nothing is shown.
		if (weather.wind.direction.variable) return "";
		return formatWindDirection(weather.wind.direction.getValue(), true, false);
	}

	/**
	 * The compass point the wind blows from, e.g. 240 gives "SW"; with degrees set, "SW 240°".
	 */
	public static String formatWindDirection(float degrees, boolean shortForm, boolean withDegrees) {
		if (Float.isNaN(degrees)) return "";
		// The double modulo maps negative degrees into 0..360. E.g. -30 becomes 330, and 330/45
		// rounds to 7, giving "NW"; 350 rounds to 8, which % 8 wraps to "N".
		String text = DIRECTIONS[Math.round(((degrees % 360) + 360) % 360 / 45f) % 8];
		// The degrees shown are the raw input rounded, so -30 prints "NW -30°".
		return withDegrees ? text + " " + Math.round(degrees) + "\u00B0" : text;
	}
}
