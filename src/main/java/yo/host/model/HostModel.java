/*
 * Created once by Host.onCreate(). Builds the LocationManager and the FavoriteLandscapes from the
 * given context and hands out the same instances on every call.
 */
package yo.host.model;

import android.content.Context;

import yo.lib.model.landscape.FavoriteLandscapes;
import yo.lib.model.location.LocationManager;

/**
 * The app's model.
 */
public class HostModel {
	private final LocationManager myLocationManager;
	private final FavoriteLandscapes myFavoriteLandscapes;

	public HostModel(Context context) {
		myLocationManager = new LocationManager(context);
		myFavoriteLandscapes = new FavoriteLandscapes(context);
	}

	public LocationManager getLocationManager() {
		return myLocationManager;
	}

	public FavoriteLandscapes getFavoriteLandscapes() {
		return myFavoriteLandscapes;
	}
}
