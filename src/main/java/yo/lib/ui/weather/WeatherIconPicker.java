/*
 * Reduces a weather state to one of five ids and turns that id into an icon number. Precipitation
 * wins over clouds, snow mode wins over rain, then overcast, then partly cloudy, otherwise clear.
 * pickForDayTime chains the two steps.
 */
package yo.lib.ui.weather;

import yo.lib.model.weather.model.Weather;

/**
 * Picks a weather id for the weather, and its icon number by day or by night.
 */
public class WeatherIconPicker {
	public static final String[] WEATHER_IDS = {"clear", "partlyCloudy", "overcast", "rain", "snow"};

	/**
	 * Null while there is no weather.
	 */
	public String pickWeatherId(Weather weather) {
		if (!weather.have) return null;
		// Any precipitation mode other than "snow" counts as rain.
		if (weather.sky.precipitation.have()) return "snow".equals(weather.sky.precipitation.mode) ? "snow" : "rain";
		if ("overcast".equals(weather.sky.clouds)) return "overcast";
		if ("partlyCloudy".equals(weather.sky.clouds)) return "partlyCloudy";
		return "clear";
	}

	/**
	 * Day icons are numbered 1..5 in WEATHER_IDS' order, night icons 6..10; -1 for no id.
	 */
	public int convertForDayTime(String weatherId, boolean isNight) {
		for (int i = 0; i < WEATHER_IDS.length; i++) {
			// For example, "partlyCloudy" sits at index 1, giving 2 by day and 1 + 1 + 5 = 7 by
			// night. A null id matches nothing and falls through to -1.
			if (WEATHER_IDS[i].equals(weatherId)) return isNight ? i + 1 + WEATHER_IDS.length : i + 1;
		}
		return -1;
	}

	public int pickForDayTime(Weather weather, boolean isNight) {
		return convertForDayTime(pickWeatherId(weather), isNight);
	}
}
