/*
 * Called by the time bar for each hour cell to get the PendingIntent its tap sends; a null time
 * stands for the live hour.
 */
package yo.widget.forecast;

import android.app.PendingIntent;

import java.util.Date;

import yo.lib.model.location.LocationInfo;

/**
 * Gives the time bar's hour cells their click intents; a null time means now, live.
 */
public interface ForecastDataListener {
	PendingIntent createClickIntent(int index, boolean highlighted, LocationInfo info, Date localTime);
}
