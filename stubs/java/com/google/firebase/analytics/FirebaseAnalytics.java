// Stand-in for the analytics service: it is served only as an AAR and reports to a remote
// service. This one writes each event to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	private static final FirebaseAnalytics ourInstance = new FirebaseAnalytics();

	public static FirebaseAnalytics getInstance(Context context) {
		return ourInstance;
	}

	public void logEvent(String name, Bundle params) {
		Log.i("Analytics", name + " " + params);
	}
}
