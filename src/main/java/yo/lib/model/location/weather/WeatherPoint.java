/*
 * One forecast span with its weather, linked to the following point by ForecastWeather.setPoints.
 */
package yo.lib.model.location.weather;

import java.util.Date;

import yo.lib.model.weather.model.Weather;

/**
 * The forecast weather from start to end (GMT).
 */
public class WeatherPoint {
	private final Date myStart;
	private final Date myEnd;
	private final Weather myWeather = new Weather();
	/**
	 * Package-private so setPoints can link it; null for the last point and for unlinked points.
	 */
	WeatherPoint myNext;

	public WeatherPoint(Date start, Date end) {
		myStart = start;
		myEnd = end;
	}

	public Date getStart() {
		return myStart;
	}

	public Date getEnd() {
		return myEnd;
	}

	public Weather getWeather() {
		return myWeather;
	}

	public WeatherPoint getNext() {
		return myNext;
	}
}
