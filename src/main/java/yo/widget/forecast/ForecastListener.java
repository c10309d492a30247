/*
 * Called for each forecast day cell to get the PendingIntent its tap sends; a null date stands for
 * the live day.
 */
package yo.widget.forecast;

import android.app.PendingIntent;

import java.util.Date;

import yo.lib.model.location.LocationInfo;

/**
 * Gives the forecast widget's day cells their click intents; a null date means today, live.
 */
public interface ForecastListener {
	PendingIntent createClickIntent(int index, boolean selected, LocationInfo info, Date localDate);
}
