/*
 * Turns location ids into resolved ids. The "#home" alias maps to the stored home id, or else to
 * the home_location_id resource; every other id is normalized. It also hands out one shared
 * LocationWeather per resolved id, so every Location for the same place sees the same weather and
 * onChange. Moment changes are relayed through onMomentUpdate.
 */
package yo.lib.model.location;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import yo.lib.model.location.weather.LocationWeather;

import android.util.SparseIntArray;

import rs.lib.event.Signal;
import rs.lib.time.Moment;
import yo.app.R;
import yo.host.LocationUpdateEvent;

/**
 * The home and selected locations. "#home" stands for the home location, whose id is a setting.
 */
public class LocationManager {
	public static final String HOME = "#home";
	/** Dispatches a LocationUpdateEvent when a location's moment is moved. */
	public Signal onMomentUpdate = new Signal();
	private final SharedPreferences myPreferences;
	private final SparseIntArray mySelectedItems = new SparseIntArray();
	private final String myDefaultHomeId;
	private final Map<String, LocationWeather> myWeathers = new HashMap<String, LocationWeather>();

	public LocationManager(Context context) {
		myPreferences = context.getSharedPreferences("locations", Context.MODE_PRIVATE);
		myDefaultHomeId = context.getString(R.string.home_location_id);
	}

	public String resolveHomeId() {
		// Read from preferences on every call, so a changed "homeId" takes effect at once.
		return LocationUtil.normalizeId(myPreferences.getString("homeId", myDefaultHomeId));
	}

	public String resolveId(String id) {
		return HOME.equals(id) ? resolveHomeId() : LocationUtil.normalizeId(id);
	}

	public String getSelectedId() {
		// Returned unresolved; the default "#home" still needs resolveId.
		return myPreferences.getString("selectedId", HOME);
	}

	/**
	 * The weather of a location by its resolved id, one for each location.
	 */
	public synchronized LocationWeather getWeather(String id) {
		// A null id, which normalizing a blank id produces, is a valid HashMap key, so all such
		// callers share one entry.
		LocationWeather weather = myWeathers.get(id);
		if (weather == null) {
			weather = new LocationWeather();
			myWeathers.put(id, weather);
		}
		return weather;
	}

	public void updateMoment(String locationId, Moment moment) {
		onMomentUpdate.dispatch(new LocationUpdateEvent(locationId, moment));
	}

	/**
	 * Remembers the item chosen in a widget, by the widget's index.
	 */
	public void selectItem(int index, int itemId) {
		mySelectedItems.put(index, itemId);
	}

	public static String formatEarthCoordinate(float value) {
		// Locale.US keeps the decimal point a dot; e.g. 12.3456f gives "12.346".
		return String.format(Locale.US, "%.3f", value);
	}
}
