/*
 * Holds the default landscape id in memory, read once from the "landscapes" preferences when
 * constructed. setDefaultId changes only the in-memory copy; apply() must follow for the change to
 * be stored and seen by the next instance.
 */
package yo.lib.model.landscape;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's landscapes: the default one that locations without their own landscape show. apply()
 * keeps the changes across restarts.
 */
public class FavoriteLandscapes {
	public static final String DEFAULT_ID = "yo.landscape.village";
	private final SharedPreferences myPreferences;
	private String myDefaultId;

	public FavoriteLandscapes(Context context) {
		myPreferences = context.getSharedPreferences("landscapes", Context.MODE_PRIVATE);
		// A missing key falls back to DEFAULT_ID.
		myDefaultId = myPreferences.getString("defaultId", DEFAULT_ID);
	}

	public String resolveDefaultId() {
		return myDefaultId;
	}

	public void setDefaultId(String id) {
		myDefaultId = id;
	}

	public void apply() {
		myPreferences.edit().putString("defaultId", myDefaultId).apply();
	}
}
