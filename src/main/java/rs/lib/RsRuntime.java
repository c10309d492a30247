package rs.lib;

import android.content.Context;

/**
 * The library's runtime: the application context.
 */
public class RsRuntime {
	private static final RsRuntime ourInstance = new RsRuntime();
	private Context myContext;

	public static RsRuntime getInstance() {
		return ourInstance;
	}

	public void init(Context context) {
		myContext = context.getApplicationContext();
	}

	public Context getContext() {
		return myContext;
	}
}
