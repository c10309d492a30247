/*
 * Maps a folder kind, 0 to 3, to a folder under the app's cache directory and creates the folder
 * if needed.
 */
package yo.lib.skyeraser.core;

import android.content.Context;

import java.io.File;

/**
 * The app's folders by kind: 3 is the cache of landscape thumbnails.
 */
public class DirectoryResolver {
	private static final String[] FOLDERS = {"photos", "landscapes", "masks", "landscape_thumbs"};
	private final Context myContext;

	public DirectoryResolver(Context context) {
		myContext = context;
	}

	public String getDirectoryPath(int kind) {
		// A kind outside 0..3 throws ArrayIndexOutOfBoundsException.
		File folder = new File(myContext.getCacheDir(), FOLDERS[kind]);
		// The result is ignored; the path is returned even if creation failed.
		folder.mkdirs();
		return folder.getAbsolutePath();
	}
}
