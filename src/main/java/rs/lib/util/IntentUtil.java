/*
 * Builds the intent that opens the alarm list, and checks whether any activity can handle an
 * intent.
 */
package rs.lib.util;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {
	/**
	 * Opens the device's alarms.
	 */
	public static Intent createClockIntent() {
		Intent intent = new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static boolean isResolvable(Context context, Intent intent) {
		// resolveActivity gives null when no installed app handles the intent.
		return intent.resolveActivity(context.getPackageManager()) != null;
	}
}
