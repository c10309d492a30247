/*
 * Holds the shown location id and one Moment owned by this object. select() copies the given
 * moment into it with assign() and then dispatches, so listeners and getMoment() always see the
 * same instance.
 */
package yo.host.selection;

import rs.lib.event.Signal;
import rs.lib.time.Moment;
import yo.host.LocationSelectionEvent;

/**
 * The location and moment that the app shows; select() dispatches a LocationSelectionEvent.
 */
public class LocationSelection {
	public Signal onChange = new Signal();
	private String myLocationId;
	private final Moment myMoment = new Moment();

	public LocationSelection(String locationId) {
		myLocationId = locationId;
	}

	public String getLocationId() {
		return myLocationId;
	}

	public Moment getMoment() {
		return myMoment;
	}

	public void select(String locationId, Moment moment) {
		myLocationId = locationId;
		// Copies rather than keeping the argument, so later edits to the caller's Moment do not
		// change the selection.
		myMoment.assign(moment);
		onChange.dispatch(new LocationSelectionEvent(locationId, myMoment));
	}
}
