package rs.lib;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import rs.lib.event.Signal;
import rs.lib.time.TimeFormat;

/**
 * The library's runtime: the application context, the time format, analytics, and onChange for
 * changes of the device's settings.
 */
public class RsRuntime {
	private static final RsRuntime ourInstance = new RsRuntime();
	public Signal onChange = new Signal();
	public FirebaseAnalytics analytics;
	private Context myContext;
	private TimeFormat myTimeFormat;

	public static RsRuntime getInstance() {
		return ourInstance;
	}

	public void init(Context context) {
		myContext = context.getApplicationContext();
		myTimeFormat = new TimeFormat(myContext);
		analytics = FirebaseAnalytics.getInstance(myContext);
	}

	public Context getContext() {
		return myContext;
	}

	public TimeFormat getTimeFormat() {
		return myTimeFormat;
	}
}
