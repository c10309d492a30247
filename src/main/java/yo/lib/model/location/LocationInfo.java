package yo.lib.model.location;

import rs.lib.d.d;
import rs.lib.k.b;
import rs.lib.k.e;

/**
 * A location as the app knows it: the server's info.
 */
public class LocationInfo {
	public e onChange = new e();
	private final ServerLocationInfo myServerInfo;
	private Delta myDelta;

	public LocationInfo(ServerLocationInfo serverInfo) {
		myServerInfo = serverInfo;
	}

	public ServerLocationInfo getServerInfo() {
		return myServerInfo;
	}

	public String getId() {
		return myServerInfo.getId();
	}

	public String getName() {
		return myServerInfo.getName();
	}

	public float getTimeZone() {
		return myServerInfo.getTimeZone();
	}

	public d getEarthPosition() {
		return myServerInfo.getEarthPosition();
	}

	public String formatTitle() {
		return myServerInfo.getName();
	}

	/**
	 * The pending change, dispatched by apply().
	 */
	public Delta requestDelta() {
		if (myDelta == null) myDelta = new Delta();
		return myDelta;
	}

	public void apply() {
		if (myDelta == null) return;
		myDelta = null;
		myServerInfo.apply();
		onChange.a((b) null);
	}

	public static class Delta {
		public boolean all;
	}
}
