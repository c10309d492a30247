/*
 * Holds two independent flags for one landscape URL: whether it is new and whether the user has
 * been notified of it.
 */
package yo.lib.stage.landscape;

/**
 * What the device keeps about a landscape: whether it is new, and whether the user was told.
 */
public class LocalLandscapeInfo {
	private final String myUrl;
	private boolean myIsNew;
	/**
	 * Starts true, so a record counts as already notified until setNotified(false) is called.
	 */
	private boolean myIsNotified = true;

	public LocalLandscapeInfo(String url) {
		myUrl = url;
	}

	public boolean isNew() {
		return myIsNew;
	}

	public void setNew(boolean value) {
		myIsNew = value;
	}

	public boolean isNotified() {
		return myIsNotified;
	}

	public void setNotified(boolean value) {
		myIsNotified = value;
	}
}
