/*
 * Groups one location's current and forecast weather with the signal that listeners such as
 * MomentModel use to recompute.
 */
package yo.lib.model.location.weather;

import rs.lib.event.Signal;

/**
 * A location's current weather and forecast; onChange tells that new weather has arrived.
 */
public class LocationWeather {
	public CurrentWeather current = new CurrentWeather();
	public ForecastWeather forecast = new ForecastWeather();
	public Signal onChange = new Signal();
}
