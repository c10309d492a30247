/*
 * Holds the latest current weather, which WeatherLoadTask fills in place.
 */
package yo.lib.model.location.weather;

import yo.lib.model.weather.model.Weather;

public class CurrentWeather {
	public Weather weather = new Weather();

	public Weather getWeather() {
		return weather;
	}
}
