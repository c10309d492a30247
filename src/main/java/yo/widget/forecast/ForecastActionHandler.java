/*
 * Lets the forecast widget wire its button cell onto the built views.
 */
package yo.widget.forecast;

import android.widget.RemoteViews;

/**
 * Wires the forecast widget's button cell.
 */
public interface ForecastActionHandler {
	void decorate(RemoteViews views);
}
