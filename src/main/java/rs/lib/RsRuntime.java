/*
 * Holds, for the whole process, the application context, a TimeFormat bound to it and the
 * analytics instance. init() must run once before getContext() or getTimeFormat() return anything
 * but null. Screen-on broadcasts become dispatches of onChange with a null event.
 */
package rs.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.analytics.FirebaseAnalytics;

import rs.lib.event.Signal;
import rs.lib.time.TimeFormat;

/**
 * The library's runtime: the application context, the time format, analytics, and onChange for
 * changes of the device's settings and when the screen turns on.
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
		// Keeps the application context rather than the one passed in, so an Activity passed to
		// init() is not held for the life of the process.
		myContext = context.getApplicationContext();
		myTimeFormat = new TimeFormat(myContext);
		analytics = FirebaseAnalytics.getInstance(myContext);
		// SCREEN_ON reaches only receivers registered at runtime.
		myContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onChange.dispatch(null);
			}
		}, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	public Context getContext() {
		return myContext;
	}

	public TimeFormat getTimeFormat() {
		return myTimeFormat;
	}
}
