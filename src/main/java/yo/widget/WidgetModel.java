/*
 * Built once per controller from a WidgetInfo: a spec from its type, a Location for its location
 * id from the host's location manager, and a MomentModel on that Location. The id is read only
 * here, so a later change to info.locationId needs a new model.
 */
package yo.widget;

import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;

/**
 * What a widget shows: its location at its moment.
 */
public class WidgetModel {
	private final WidgetSpec mySpec;
	private final Location myLocation;
	private final MomentModel myMomentModel;

	public WidgetModel(WidgetInfo info) {
		mySpec = new WidgetSpec(info.type);
		myLocation = new Location(Host.getInstance().getLocationManager(), info.locationId);
		myMomentModel = new MomentModel(myLocation);
	}

	public WidgetSpec getWidgetSpec() {
		return mySpec;
	}

	public Location getLocation() {
		return myLocation;
	}

	public MomentModel getMomentModel() {
		return myMomentModel;
	}
}
