/*
 * Stores forecast points and answers which point covers a GMT time. setPoints links each point to
 * its successor and keeps the given list itself, not a copy. Lookups scan the points in order.
 */
package yo.lib.model.location.weather;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The forecast: points in time order.
 */
public class ForecastWeather {
	public List<WeatherPoint> forecastPoints = new ArrayList<WeatherPoint>();

	public void setPoints(List<WeatherPoint> points) {
		for (int i = 0; i + 1 < points.size(); i++) {
			// The last point's next is left untouched.
			points.get(i).myNext = points.get(i + 1);
		}
		forecastPoints = points;
	}

	/**
	 * The point whose span holds the date, -1 when none does.
	 */
	public int findForecastPointIndexForGmt(Date date) {
		long time = date.getTime();
		for (int i = 0; i < forecastPoints.size(); i++) {
			WeatherPoint point = forecastPoints.get(i);
			// The span is half-open: a date equal to one point's end belongs to the next point.
			if (point.getStart().getTime() <= time && time < point.getEnd().getTime()) return i;
		}
		return -1;
	}

	public WeatherPoint findForecastPointForGmt(Date date) {
		int index = findForecastPointIndexForGmt(date);
		return index == -1 ? null : forecastPoints.get(index);
	}

	public float findTemperatureForGmt(Date date) {
		WeatherPoint point = findForecastPointForGmt(date);
		return point == null ? Float.NaN : point.getWeather().temperature.getValue();
	}

	/**
	 * The number of GMT days the points touch.
	 */
	public int findForecastDayCount() {
		Set<Long> days = new HashSet<Long>();
		for (WeatherPoint point : forecastPoints) {
			// Whole days since the epoch in GMT, counted from start times only; e.g. starts at
			// 22:00 and at 01:00 the next day count as 2.
			days.add(point.getStart().getTime() / 86400000L);
		}
		return days.size();
	}
}
