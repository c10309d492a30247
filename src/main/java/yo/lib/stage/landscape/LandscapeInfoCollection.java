/*
 * Keeps one process-wide map of LandscapeInfo by id, in insertion order. The instance starts
 * empty, and init() replaces it with one filled from the .yla files in the local landscape folder.
 */
package yo.lib.stage.landscape;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rs.lib.k.e;

/**
 * The landscapes the app knows, by id.
 */
public class LandscapeInfoCollection {
	private static LandscapeInfoCollection ourInstance = new LandscapeInfoCollection();
	public e onLocalChange = new e();
	private final Map<String, LandscapeInfo> myInfos = new LinkedHashMap<String, LandscapeInfo>();

	public static LandscapeInfoCollection geti() {
		return ourInstance;
	}

	/**
	 * Starts with the landscapes imported into the landscape folder (its .yla files).
	 */
	public static void init() {
		// This is a new instance, so references and onLocalChange listeners taken from geti()
		// before init stay on the old one.
		ourInstance = new LandscapeInfoCollection();
		File[] files = RemoveLandscapeFilesTask.getLocalFolder().listFiles();
		// A missing folder makes listFiles return null, which leaves the collection empty.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().endsWith(".yla")) {
				ourInstance.put(new LandscapeInfo(Uri.fromFile(files[i])));
			}
		}
	}

	public synchronized LandscapeInfo get(String id) {
		return myInfos.get(id);
	}

	public synchronized void put(LandscapeInfo info) {
		myInfos.put(info.getId(), info);
	}

	public synchronized List<LandscapeInfo> getAll() {
		// A copy, so callers can iterate over it while others call put.
		return new ArrayList<LandscapeInfo>(myInfos.values());
	}

	public synchronized LocalLandscapeInfo getLocalInfo(String id) {
		LandscapeInfo info = myInfos.get(id);
		// Null both for an unknown id and for a landscape with no local info.
		return info == null ? null : info.getLocalInfo();
	}

	public void dispatchLocalChange() {
		onLocalChange.a(null);
	}
}
