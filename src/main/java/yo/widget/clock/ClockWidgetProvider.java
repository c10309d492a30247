/*
 * Clock widget provider: type 1, with a ClockWidgetController created for each placed widget by
 * the base provider's getController.
 */
package yo.widget.clock;

import android.content.Context;

import yo.widget.WidgetController;
import yo.widget.WidgetInfo;
import yo.widget.WidgetProvider;

public class ClockWidgetProvider extends WidgetProvider {
	@Override
	protected int getType() {
		return 1;
	}

	@Override
	protected WidgetController createController(Context context, WidgetInfo info) {
		return new ClockWidgetController(context, info);
	}
}
