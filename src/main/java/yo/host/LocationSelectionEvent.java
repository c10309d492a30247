/*
 * Dispatched by LocationSelection.select() with the chosen id and the selection's own Moment, not
 * the caller's.
 */
package yo.host;

import rs.lib.event.Event;
import rs.lib.time.Moment;

public class LocationSelectionEvent extends Event {
	public final String locationId;
	public final Moment moment;

	public LocationSelectionEvent(String locationId, Moment moment) {
		this.locationId = locationId;
		this.moment = moment;
	}
}
