/*
 * Carries the location id and its moment; both fields are final, but the Moment object itself
 * stays mutable.
 */
package yo.host;

import rs.lib.event.Event;
import rs.lib.time.Moment;

/**
 * A location's moment was moved.
 */
public class LocationUpdateEvent extends Event {
	public final String locationId;
	public final Moment moment;

	public LocationUpdateEvent(String locationId, Moment moment) {
		this.locationId = locationId;
		this.moment = moment;
	}
}
