/*
 * Holds location data parsed from a server JSON node or an XML Element, and writes it back to JSON
 * in a form readJson can read again, including provider ids and the station. Accessors are
 * synchronized on the instance. The provider and station setters and discardDigest set an invalid
 * flag, which apply clears. Landscape items come from the "landscapes" node, and the item whose
 * geoname id equals the location id supplies the landscape id. dispatchChange fires onUpdated for
 * listeners.
 */
package yo.lib.model.location;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import rs.lib.a_2;
import rs.lib.aa.a;
import rs.lib.d.d;
import rs.lib.k.e;
import rs.lib.util.i;

import yo.lib.model.location.climate.SeasonMap;

/**
 * The data is mainly about location. It is needed to create LocationInfo.
 * 
 */
public class ServerLocationInfo {
	private String myId;
	private String myName;
	private StationInfo myStationInfo; 
	private String myPath;
	private String myDigest;
	private d myEarthPosition;
	private float myTimeZone;
	private SeasonMap mySeasonMap;
	/**
	 * Set only when the server's city differs from this location's own id; non-null makes
	 * isDistrict true.
	 */
	private String myCityId;
	private String myLandscapeId;
	private String myCurrentProviderId;
	private String myForecastProviderId;
	private String myYrnoPath;
	private String myIcao;
	/**
	 * Set by the provider and station setters and by discardDigest; cleared only by apply.
	 */
	private boolean myIsInvalid;
	public e onUpdated = new e();
	private LandscapeItem[] myLandscapeItems;

	public synchronized String getId() {
		return myId;
	}

	public synchronized String getName() {
		return myName;
	}

	public synchronized String getPath() {
		return myPath;
	}

	public synchronized String getCityId() {
		return myCityId;
	}

	/**
	 * Returns true in case the location is a district of a city. Like Haringey is a district of London
	 */
	public synchronized boolean isDistrict() {
		return myCityId != null;
	}

	public synchronized String getIcao() {
		return myIcao;
	}

	public synchronized void setIcao(String v) {
		if (myIcao == v) return;
		myIcao = v;
	}

	public synchronized String getYrnoPath() {
		return myYrnoPath;
	}

	public synchronized d getEarthPosition() {
		return myEarthPosition;
	}

	public synchronized float getTimeZone() {
		return myTimeZone;
	}

	public synchronized void setTimeZone(float value) {
		myTimeZone = value;
	}

	public synchronized String getDigest() {
		return myDigest;
	}
	
	/**
	 * Empties the digest and marks the data invalid until apply is called.
	 */
	public synchronized void discardDigest () {
		myDigest = "";
		myIsInvalid = true;
	}

	public synchronized SeasonMap getSeasonMap() {
		return mySeasonMap;
	}


	public synchronized boolean isComplete() {
		// Every part must be present: a name, a position, a season map and a time zone that is not
		// NaN.
		return !Float.isNaN(getTimeZone()) && getName() != null && getEarthPosition() != null && getSeasonMap() != null;
	}

	public ServerLocationInfo() {
		// The cast picks the JSON overload, because with a bare null both single-argument
		// constructors would match.
		this((JSONObject) null);
	}

	public ServerLocationInfo(JSONObject json) {
		if (json != null) {
			readServerNode(json);
		}
	}

	public ServerLocationInfo(Element element) {
		if (element != null) {
			readServerNode(element);
		}
	}

	
	public synchronized boolean readServerNode(JSONObject json){
		myId = rs.lib.o.d.d(json, "id");
		myId = LocationUtil.normalizeId(myId);
		myName = rs.lib.o.d.d(json, "name");
		myPath = rs.lib.o.d.d(json, "path");
		myCityId = rs.lib.o.d.d(json, "city");
		// A city id that normalizes to the location's own id is dropped, so such a location does
		// not count as a district.
		if (i.a(LocationUtil.normalizeId(myId), LocationUtil.normalizeId(myCityId))) {
			a_2.c("cityId matches regionId", "cityId=" + myCityId);
			myCityId = null;
		}
		
		float x = (float)rs.lib.o.d.f(json, "latitude");
		float y = (float)rs.lib.o.d.f(json, "longitude");
		// A missing coordinate returns false after id, name, path and city have already been
		// overwritten; the position and later fields keep their earlier values.
		if (Float.isNaN(x) || Float.isNaN(y)) {
			return false;
		}
		
		myEarthPosition = new d(x, y);

		float timeZone = (float)rs.lib.time.i.d(rs.lib.o.d.d(json, "e_time_zone"));
		// The time zone is replaced only when the parsed value is not NaN, so an unreadable value
		// keeps the old one.
		if (!Float.isNaN(timeZone)) {
			myTimeZone = timeZone;
		}
		String seasonMapText = rs.lib.o.d.d(json, "season_map");
		if (seasonMapText == null) {
			// With no season map in the node, a default is chosen by hemisphere; this needs
			// myEarthPosition, which was set just above.
			seasonMapText = getDefaultSeasonMapText();
		}
		mySeasonMap = new SeasonMap(seasonMapText);
		
		myIcao = rs.lib.o.d.d(json, "icao_id");
		if (myIcao == null) {
			myIcao = rs.lib.o.d.d(json, "icao");
		}
		myYrnoPath = rs.lib.o.d.d(json, "yrno_path");
		myDigest = rs.lib.o.d.d(json, "e_digest");
		
		JSONObject landscapesNode = rs.lib.o.d.b(json, "landscapes");
		myLandscapeItems = readJsonLandscapes(landscapesNode);
		
		if (myLandscapeItems != null) {
			int count = myLandscapeItems.length;
			for (int index = 0; index < count; index++) {
				LandscapeItem item = myLandscapeItems[index];
				// The landscape id is set only when an item's geoname id equals this location's
				// id, and the loop stops at the first match.
				if (i.a(item.geonameId, myId)) {
					myLandscapeId = item.shortId;
					break;
				}
			}	
		}

		return true;
	}
	
	/**
	 * Reads the older XML form, with fallbacks to "lat"/"lon", "timeZone", "seasonMap", "icao" and
	 * "digest". Landscape items are not read here.
	 */
	public synchronized boolean readServerNode(Element element){
		myId = a.a(element, "id");
		myId = LocationUtil.normalizeId(myId); 
		myName = a.a(element, "name");
		myPath = a.a(element, "path");
		myCityId = a.a(element, "city"); 
		
		float x = a.b(element, "latitude");
		float y = a.b(element, "longitude");
		if (Float.isNaN(x) || Float.isNaN(y)) {
			x = a.b(element, "lat");
			y = a.b(element, "lon");
		}
		if (Float.isNaN(x) || Float.isNaN(y)) {
			return false;
		}
		
		myEarthPosition = new d(x, y);
		
		float timeZone = (float)rs.lib.time.i.d(a.a(element, "e_time_zone"));
		if (Float.isNaN(timeZone)) {
			timeZone = (float)rs.lib.time.i.d(a.a(element, "timeZone"));
		}
		if (!Float.isNaN(timeZone))myTimeZone = timeZone;
		
		String seasonMapText = a.a(element, "season_map");
		if (seasonMapText == null) {
			seasonMapText = a.a(element, "seasonMap");
		}
		if(seasonMapText == null){
			seasonMapText = getDefaultSeasonMapText();
		}
		mySeasonMap = new SeasonMap(seasonMapText);
		
		myIcao = a.a(element, "icao_id");
		myYrnoPath = a.a(element, "yrno_path");
		if (myIcao == null) {
			myIcao = a.a(element, "icao");
		}
		
		myDigest = a.a(element, "e_digest"); 
		if (myDigest == null) {
			myDigest = a.a(element, "digest");
		}
		
		return true;
	}
	
	synchronized public boolean readJson(JSONObject json){
		// Provider ids and the station are read even when readServerNode returned false, and that
		// result is what is returned.
		boolean ok = readServerNode(json);
		myCurrentProviderId = rs.lib.o.d.d(json, "currentProviderId");
		myForecastProviderId = rs.lib.o.d.d(json, "forecastProviderId");
		JSONObject stationNode = rs.lib.o.d.b(json, "station");
		myStationInfo = StationInfo.fromJson(stationNode);
		return ok;
	}
	
	/**
	 * mySeasonMap.toString() is called without a null check, so this needs a season map, which
	 * every successful read sets.
	 */
	synchronized public void writeJson(JSONObject json){
		rs.lib.o.d.b(json, "id", myId);
		rs.lib.o.d.b(json, "name", myName);
		rs.lib.o.d.b(json, "path", myPath);
		rs.lib.o.d.b(json, "city", myCityId);

		d p = myEarthPosition;
		if (p != null) {
			rs.lib.o.d.b(json, "latitude", Double.toString(p.a()));
			rs.lib.o.d.b(json, "longitude", Double.toString((p.b())));
		}

		rs.lib.o.d.b(json, "e_time_zone", rs.lib.time.i.b(getTimeZone()));
		rs.lib.o.d.b(json, "season_map", mySeasonMap.toString());
		rs.lib.o.d.b(json, "icao_id", myIcao);
		rs.lib.o.d.b(json, "e_digest", myDigest);
		rs.lib.o.d.b(json, "currentProviderId", myCurrentProviderId);
		rs.lib.o.d.b(json, "forecastProviderId", myForecastProviderId);
		if (myStationInfo != null) {
			JSONObject stationNode = rs.lib.o.d.i(json, "station");
			myStationInfo.writeJson(stationNode);
		}
		
		writeJsonLandscapes(json);
	}
	
	private LandscapeItem[] readJsonLandscapes(JSONObject json){
		// "l" may hold an array or a single object, and a single object is wrapped into a one-item
		// array. A missing node gives null.
		Object itemsNode = rs.lib.o.d.c(json, "l");
		if (itemsNode == null) return null;

		JSONArray array = null;
		if (itemsNode instanceof JSONArray) {
			array = (JSONArray)itemsNode;
		}
		else {
			JSONObject jsonObject = (JSONObject)itemsNode;
			array = new JSONArray();
			array.put(jsonObject);
		}

		ArrayList<LandscapeItem> result = new ArrayList<LandscapeItem>();
		int n = array.length();

		try {
			for (int index = 0; index < n; index++) {
				JSONObject objectNode = array.getJSONObject(index);
				LandscapeItem item = new LandscapeItem();
				item.shortId = rs.lib.o.d.d(objectNode, "id");
				item.name = rs.lib.o.d.d(objectNode, "name");
				item.geonameId = rs.lib.o.d.d(objectNode, "geoname_id");
				item.geonameId = LocationUtil.normalizeId(item.geonameId);
				// An item without "v" gets version 1.
				item.version = rs.lib.o.d.a(objectNode, "v", 1);
				result.add(item);
			}
		}
		
		catch (JSONException e) {
			// Any JSONException drops the whole list, not just the bad item.
			a_2.a(e);
			return null;
		}

		return result.toArray(new LandscapeItem[result.size()]);
	}
	
	private void writeJsonLandscapes(JSONObject json){
		if (myLandscapeItems == null) return;
		
		// Items are written under "landscapes"/"l", which is the same path readServerNode and
		// readJsonLandscapes read back.
		JSONObject landscapesNode = rs.lib.o.d.b(json, "landscapes", true);
		JSONArray array = rs.lib.o.d.a(landscapesNode, "l", true);

		int n = myLandscapeItems.length;
		for (int index = 0; index < n; index++) {
			LandscapeItem item = myLandscapeItems[index];
			try {
				JSONObject objectNode = new JSONObject();
				rs.lib.o.d.b(objectNode, "id", item.shortId);
				rs.lib.o.d.b(objectNode, "name", item.name);
				rs.lib.o.d.b(objectNode, "geoname_id", item.geonameId);
				rs.lib.o.d.b(objectNode, "v", item.version);
				array.put(objectNode);
			}
			catch (Exception e) {
				a_2.a(e);
			}
		}

	}
	
	private String getDefaultSeasonMapText () {

		String result;
		// The first coordinate, the one writeJson writes as latitude, picks the northern text when
		// it is zero or above. The southern text shifts the seasons by half a year.
		boolean northern = getEarthPosition().a() >= 0;

		if (northern) {
			result = "03.10 spring/06.01 summer/10.01 autumn/11.05 winter";
		}
		else {
			result = "03.10 autumn/06.01 winter/08.01 spring/11.05 summer";
		}
		return result;

	}

	/**
	 * Items are equal when their shortIds are equal; the download task's indexOf relies on this.
	 * hashCode needs a non-null shortId.
	 */
	public static class LandscapeItem {
		
		public String shortId;
		public String name;
		public String geonameId;
        public int version = 1;
        
        
        @Override
		public int hashCode() {
        	return shortId.hashCode();
		}
        
        @Override
		public boolean equals(Object o) {
			if (o == null) return false;
			if (this == o) return true;
			LandscapeItem other = (LandscapeItem) o;
			if (shortId == null || other.shortId == null) return false;
			return shortId.equals(other.shortId);
		}
	}

	public synchronized void setCurrentProviderId(String v) {
		// Setting an equal value does nothing; a different value marks the data invalid.
		if (i.a(myCurrentProviderId,v)) return;
		myCurrentProviderId = v;
		myIsInvalid = true;
	}

	public synchronized String getCurrentProviderId() {
		return myCurrentProviderId;
	}

	public synchronized void setForecastProviderId(String v) {
		if (i.a(myForecastProviderId,v)) return;
		myForecastProviderId = v;
		myIsInvalid = true;
	}

	public synchronized String getForecastProviderId() {
		return myForecastProviderId;
	}

	public synchronized StationInfo getStationInfo() {
		return myStationInfo;
	}

	public synchronized void setStationInfo(StationInfo stationInfo) {
		if (myStationInfo == stationInfo) return;
		// Two stations with the same id count as unchanged, and the old object is kept. Changing
		// to or from null always replaces the station.
		if (myStationInfo != null && stationInfo != null) {
			// Same station id? Do not update.
			String oldId = myStationInfo.getId();
			String newId = stationInfo.getId();
			if (i.a(oldId, newId)) return;
		}
		myStationInfo = stationInfo;
		myIsInvalid = true;
	}

	/**
	 * Any type other than "current" or "forecast" gives null.
	 */
	public String getProviderId (String type) {

		if ("current".equals(type)) {
			return getCurrentProviderId();
		} 
		else if ("forecast".equals(type)) {
			return getForecastProviderId();
		}
		else {
			return null;
		}

	}

	public synchronized String getLandscapeId () {
		return myLandscapeId;
	}

	public synchronized LandscapeItem[] getLandscapeItems() {
		return myLandscapeItems;
	}

	public synchronized boolean isInvalid() {
		return myIsInvalid;
	}

	public synchronized void apply() {
		myIsInvalid = false;
	}
	
	
	public void dispatchChange() {
		// Fires onUpdated with a null argument; the download task calls this when a landscape was
		// created or updated.
		onUpdated.a(null);
		
	}
	
}
