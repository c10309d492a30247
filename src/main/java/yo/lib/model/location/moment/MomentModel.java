/*
 * Keeps a Weather snapshot for one Location at one Moment. A shared listener on the location's
 * weather and on the moment marks the model invalid and recomputes it. apply() copies the current
 * weather for a live moment, else the forecast point covering the moment, and then dispatches
 * onChange.
 */
package yo.lib.model.location.moment;

import rs.lib.astro.SunCalculator;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.time.Moment;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.weather.WeatherPoint;
import yo.lib.model.weather.model.Weather;

/**
 * A location at a moment: the weather then, recomputed by apply() after invalidateAll() and when
 * the location's weather or the moment changes; onChange follows each recomputation.
 */
public class MomentModel {
	public final Location location;
	public final Moment moment = new Moment();
	public final Weather weather = new Weather();
	public Signal onChange = new Signal();
	/**
	 * Starts true so the constructor's apply() does the first computation.
	 */
	private boolean myIsInvalid = true;
	private final SunCalculator mySunCalculator = new SunCalculator();

	public MomentModel(Location location) {
		this.location = location;
		EventListener recompute = new EventListener() {
			@Override
			public void onEvent(Event event) {
				invalidateAll();
				apply();
			}
		};
		location.weather.onChange.add(recompute);
		moment.onChange.add(recompute);
		apply();
	}

	public void invalidateAll() {
		myIsInvalid = true;
	}

	public void apply() {
		if (!myIsInvalid) return;
		// Cleared before the work, so further apply() calls without invalidateAll() return at
		// once.
		myIsInvalid = false;
		LocationInfo info = location.getInfo();
		// Unknown location info leaves the moment's time zone as it was.
		if (info != null) moment.setTimeZone(info.getTimeZone());
		if (moment.isLive()) {
			weather.assign(location.weather.current.weather);
		} else {
			WeatherPoint point = location.weather.forecast.findForecastPointForGmt(moment.getDate());
			// No covering point gives an empty Weather whose have is false, so the formatted text
			// is blank.
			weather.assign(point == null ? new Weather() : point.getWeather());
		}
		onChange.dispatch(null);
	}

	/**
	 * Whether the sun is below the horizon at the moment; false while the location is unknown.
	 */
	public boolean isNight() {
		LocationInfo info = location.getInfo();
		if (info == null) return false;
		mySunCalculator.setDate(moment.getDate());
		// An elevation below zero counts as night; exactly zero does not.
		return mySunCalculator.getSunPosition(info.getEarthPosition()).elevation < 0;
	}
}
