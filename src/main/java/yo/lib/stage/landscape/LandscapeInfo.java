/*
 * Identifies a landscape by the string form of its URI and carries its optional local info.
 */
package yo.lib.stage.landscape;

import android.net.Uri;

/**
 * A landscape known by its URL, with what the device keeps about it.
 */
public class LandscapeInfo {
	private final Uri myUri;
	/**
	 * Null until setLocalInfo is called.
	 */
	private LocalLandscapeInfo myLocalInfo;

	public LandscapeInfo(Uri uri) {
		myUri = uri;
	}

	public String getId() {
		return myUri.toString();
	}

	public LocalLandscapeInfo getLocalInfo() {
		return myLocalInfo;
	}

	public void setLocalInfo(LocalLandscapeInfo localInfo) {
		myLocalInfo = localInfo;
	}
}
