/*
 * Keeps one process-wide map of LocationInfo by id, in insertion order. load() builds it from a
 * JSON array file in which each element holds a server info's fields plus "landscapeId". geti() is
 * null until load() runs. apply() rewrites the whole file from the map, and
 * LocationInfo.setLandscapeId calls it on every change.
 */
package yo.lib.model.location;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.lib.a_2;

/**
 * The known locations by id; apply() writes them to a file that load() reads at the next start.
 */
public class LocationInfoCollection {
	private static LocationInfoCollection ourInstance;
	private final File myFile;
	private final Map<String, LocationInfo> myInfos = new LinkedHashMap<String, LocationInfo>();

	public static LocationInfoCollection geti() {
		return ourInstance;
	}

	public static void load(Context context) {
		ourInstance = new LocationInfoCollection(new File(context.getFilesDir(), "locations.json"));
	}

	private LocationInfoCollection(File file) {
		myFile = file;
		// No file yet means an empty collection.
		if (!file.exists()) return;
		try {
			JSONArray items = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			for (int index = 0; index < items.length(); index++) {
				ServerLocationInfo serverInfo = new ServerLocationInfo();
				serverInfo.readJson(items.getJSONObject(index));
				LocationInfo info = new LocationInfo(serverInfo);
				// An absent key gives null, meaning no choice.
				info.myLandscapeId = items.getJSONObject(index).optString("landscapeId", null);
				put(info);
			}
		} catch (Exception e) {
			a_2.a(e);
		}
	}

	public synchronized LocationInfo get(String id) {
		// Only the lookup id is normalized. put stores getId() as it is, so an entry is found only
		// when that id is already normalized.
		return myInfos.get(LocationUtil.normalizeId(id));
	}

	public synchronized void put(LocationInfo info) {
		// A duplicate id replaces the earlier entry but keeps its place in the order.
		myInfos.put(info.getId(), info);
	}

	public synchronized void apply() {
		JSONArray items = new JSONArray();
		for (LocationInfo info : myInfos.values()) {
			JSONObject item = new JSONObject();
			info.getServerInfo().writeJson(item);
			rs.lib.o.d.b(item, "landscapeId", info.getLandscapeId());
			items.put(item);
		}
		try {
			// Overwrites the file; a failed write leaves the in-memory map unchanged.
			Files.write(myFile.toPath(), items.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			a_2.a(e);
		}
	}
}
