/*
 * Carries the parameters of a location lookup: either an id or a latitude and longitude pair.
 * Background and force-update flags are set after construction.
 */
package yo.lib.model.location;

/**
 * Asks the server for a location by id, or else by coordinates.
 */
public class ServerLocationInfoRequest {
	public String clientItem;
	public boolean background;
	private final String myId;
	/**
	 * NaN marks missing coordinates; the id constructor leaves both NaN.
	 */
	private float myLatitude = Float.NaN;
	private float myLongitude = Float.NaN;
	private boolean myIsBackground;
	private boolean myIsForceUpdate;

	public ServerLocationInfoRequest(String id) {
		myId = id;
	}

	public ServerLocationInfoRequest(float latitude, float longitude) {
		// A null id means the lookup is by coordinates.
		myId = null;
		myLatitude = latitude;
		myLongitude = longitude;
	}

	public String getId() {
		return myId;
	}

	public boolean haveCoordinates() {
		// False if either value is NaN, including NaN passed to the coordinate constructor.
		return !Float.isNaN(myLatitude) && !Float.isNaN(myLongitude);
	}

	public float getLatitude() {
		return myLatitude;
	}

	public float getLongitude() {
		return myLongitude;
	}

	public boolean isBackground() {
		return myIsBackground;
	}

	public void setBackground(boolean value) {
		myIsBackground = value;
	}

	public boolean isForceUpdate() {
		return myIsForceUpdate;
	}

	public void setForceUpdate(boolean value) {
		myIsForceUpdate = value;
	}
}
