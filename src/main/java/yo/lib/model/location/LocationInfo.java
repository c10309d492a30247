/*
 * Wraps a ServerLocationInfo, exposes its fields and adds the user's landscape choice, which is
 * stored through LocationInfoCollection. Changes are batched: requestDelta opens one pending
 * Delta, and apply() pushes the server info and fires onChange only if a delta was requested.
 */
package yo.lib.model.location;

import rs.lib.d.d;
import rs.lib.k.e;
import yo.host.Host;

/**
 * A location as the app knows it: the server's info.
 */
public class LocationInfo {
	/** Where the server's landscapes are, by their short id. */
	public static final String LANDSCAPE_SERVER_URL = "http://landscape.weatherapp.example/l/";
	public e onChange = new e();
	private final ServerLocationInfo myServerInfo;
	private Delta myDelta;
	/**
	 * Package-private so LocationInfoCollection can restore it while loading without calling
	 * setLandscapeId, which would rewrite the file.
	 */
	String myLandscapeId;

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

	/**
	 * The landscape chosen for the location, "#global" for the default one, or null.
	 */
	public String getLandscapeId() {
		return myLandscapeId;
	}

	/**
	 * Kept across restarts: the collection is written at once.
	 */
	public void setLandscapeId(String id) {
		myLandscapeId = id;
		// Requires LocationInfoCollection.load to have run, since geti() is null before it. The
		// whole collection is written, not just this entry.
		LocationInfoCollection.geti().apply();
	}

	/**
	 * The chosen landscape, else the server's landscape for the location, else the global default.
	 */
	public String resolveLandscapeId() {
		// Null, empty and "#global" all fall through; e.g. "#global" with a server landscape "abc"
		// gives LANDSCAPE_SERVER_URL + "abc".
		if (myLandscapeId != null && !myLandscapeId.isEmpty() && !"#global".equals(myLandscapeId)) return myLandscapeId;
		String serverId = myServerInfo.getLandscapeId();
		return serverId == null ? Host.getInstance().getModel().getFavoriteLandscapes().resolveDefaultId() : LANDSCAPE_SERVER_URL + serverId;
	}

	public String formatTitle() {
		return myServerInfo.getName();
	}

	/**
	 * The pending change, dispatched by apply().
	 */
	public Delta requestDelta() {
		// Repeated calls before apply() return the same Delta.
		if (myDelta == null) myDelta = new Delta();
		return myDelta;
	}

	public void apply() {
		if (myDelta == null) return;
		// Cleared first, so a second apply() without a new request does nothing.
		myDelta = null;
		myServerInfo.apply();
		onChange.a(null);
	}

	public static class Delta {
		public boolean all;
	}
}
