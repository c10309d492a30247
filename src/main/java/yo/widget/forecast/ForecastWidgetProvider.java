/*
 * Forecast widget provider: type 3, with a ForecastWidgetController for each placed widget.
 */
package yo.widget.forecast;

import android.content.Context;

import yo.widget.WidgetController;
import yo.widget.WidgetInfo;
import yo.widget.WidgetProvider;

public class ForecastWidgetProvider extends WidgetProvider {
	@Override
	protected int getType() {
		return 3;
	}

	@Override
	protected WidgetController createController(Context context, WidgetInfo info) {
		return new ForecastWidgetController(context, info);
	}
}
