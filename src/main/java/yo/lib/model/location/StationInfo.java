/*
 * Holds a weather station's id, name and position read from JSON and written back by writeJson.
 * Instances come only from fromJson, which gives null for a null node. Personal-station ids always
 * carry the "pws:" prefix in getId, while getCleanId gives them without it.
 */
package yo.lib.model.location;

import org.json.JSONObject;

import rs.lib.d.d;
import rs.lib.k.c;
import rs.lib.util.i;

public class StationInfo extends c {
	private String myId;
	private String myCleanId = null; // without prefix
	private String myName;
	private d myEarthPosition;
	public static final String TYPE_PWS = "pws";
	public static final String PWS_PREFIX = "pws:";
	private boolean myIsPws = false;
	
	
	static public StationInfo fromJson(JSONObject json){
		StationInfo result = new StationInfo();
		if(result.readJson(json))return result;
		return null;
	}

	private StationInfo(){
	}
	
	public synchronized String getName(){
		return myName;
	}
	
	public synchronized void setName(String value){
		myName = value;
	}

	private synchronized void setId(String id, String type){
		// An id equal to the current one leaves the id, the clean id and the PWS flag as they are.
		if(i.a(myId,id))return;
		
		myId = id;
		
		// For example, "pws:123" gives clean id "123" and PWS true. "123" with type "pws" becomes
		// id "pws:123", clean id "123" and PWS true.
		int prefixPosition = myId.indexOf(PWS_PREFIX);
		myCleanId = myId;
		if(prefixPosition != -1){
			myCleanId = myId.substring(PWS_PREFIX.length());
			myIsPws = true;
		}
		
		if(i.a(type,TYPE_PWS)){
			myIsPws = true;
			if(prefixPosition == -1)myId = PWS_PREFIX + myId;
		}
	}
	
	public synchronized String getId(){
		return myId;
	}
	
	public synchronized String getCleanId(){
		return myCleanId;
	}
	
	public synchronized d getEarthPosition(){
		return myEarthPosition;
	}

	public synchronized boolean readJson(JSONObject json){
		if(json == null)return false;
		setId(rs.lib.o.d.d(json, "id"), rs.lib.o.d.d(json, "type"));
		myName = rs.lib.o.d.d(json, "name");
		
		float x = (float)rs.lib.o.d.f(json, "latitude");
		float y = (float)rs.lib.o.d.f(json, "longitude");
		// The position is replaced only when both coordinates parse; otherwise the earlier one
		// stays.
		if (!Float.isNaN(x) && !Float.isNaN(y)) {
			myEarthPosition = new d(x, y);
		}
		return true;
	}
	
	
	public synchronized void writeJson(JSONObject json){
		rs.lib.o.d.b(json, "id", myId);
		rs.lib.o.d.b(json, "name", myName);
		
		d p = myEarthPosition;
		if (p != null) {
			rs.lib.o.d.b(json, "latitude", Double.toString(p.a()));
			rs.lib.o.d.b(json, "longitude", Double.toString((p.b())));
		}
		
	}

	synchronized public boolean isPws(){
		return myIsPws;
	}

	@Override
	public String toString() {
		return "id=" + myId + ", name=" + myName;
	}
}
