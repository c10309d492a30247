/*
 * Binds a location id, which may be the "#home" alias, to its LocationManager, and looks up the
 * resolved id and downloaded info afresh on each call.
 */
package yo.lib.model.location;

import yo.lib.model.location.weather.LocationWeather;

/**
 * A location as a widget or screen shows it: its id (maybe "#home") and its weather.
 */
public class Location {
	public final LocationWeather weather;
	private final LocationManager myManager;
	private final String myId;

	public Location(LocationManager manager, String id) {
		myManager = manager;
		myId = id;
		// The weather is fetched once here. If the home setting later points elsewhere, weather
		// keeps the old location's data while getResolvedId and getInfo follow the new one.
		weather = manager.getWeather(getResolvedId());
	}

	public String getId() {
		return myId;
	}

	public String getResolvedId() {
		return myManager.resolveId(myId);
	}

	/**
	 * Null until the location's info is downloaded.
	 */
	public LocationInfo getInfo() {
		return LocationInfoCollection.geti().get(getResolvedId());
	}
}
