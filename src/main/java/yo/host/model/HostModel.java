package yo.host.model;

import android.content.Context;

import yo.lib.model.location.LocationManager;

/**
 * The app's model.
 */
public class HostModel {
	private final LocationManager myLocationManager;

	public HostModel(Context context) {
		myLocationManager = new LocationManager(context);
	}

	public LocationManager getLocationManager() {
		return myLocationManager;
	}
}
