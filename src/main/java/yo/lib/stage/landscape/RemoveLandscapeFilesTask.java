/*
 * Maps each given landscape URL to a file or folder under the app's "landscape" folder, named
 * after the URL's last path segment, and deletes it with everything inside. All of this happens
 * inside doInit, before done() is called.
 */
package yo.lib.stage.landscape;

import android.net.Uri;

import java.io.File;
import java.util.List;

import rs.lib.RsRuntime;
import rs.lib.v.a;

/**
 * Deletes the local files kept for the given landscape URLs.
 */
public class RemoveLandscapeFilesTask extends a {
	private final List<String> myUrls;

	public RemoveLandscapeFilesTask(List<String> urls) {
		myUrls = urls;
		setName("RemoveLandscapeFilesTask");
	}

	/**
	 * Where the files of a landscape URL are kept.
	 */
	public static File getLocalFile(String url) {
		// The name is the URL's last path segment, so a URL whose path ends in "/land/abc" maps to
		// landscape/abc, and two URLs that share that segment share one file.
		return new File(getLocalFolder(), Uri.parse(url).getLastPathSegment());
	}

	/**
	 * The app's landscape folder.
	 */
	public static File getLocalFolder() {
		return new File(RsRuntime.getInstance().getContext().getFilesDir(), "landscape");
	}

	@Override
	protected void doInit() {
		for (String url : myUrls) {
			// A URL with nothing on disk is harmless: listFiles gives null and delete just returns
			// false.
			delete(getLocalFile(url));
		}
		done();
	}

	private static void delete(File file) {
		// Children go first because File.delete fails on a folder that still has entries. A null
		// result means a plain file or a missing path. The results of delete are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
