/*
 * Describes one placed widget. Its id, type and provider class are fixed; its location (default
 * "#home"), button visibility and text colour (opaque white) can be set.
 */
package yo.widget;

import android.appwidget.AppWidgetProvider;

/**
 * A placed widget: its id, type, location and provider.
 */
public class WidgetInfo {
	public final int id;
	public final int type;
	public final Class<? extends AppWidgetProvider> providerClass;
	public String locationId = "#home";
	public boolean buttonsVisible = true;
	public int textColor = 0xffffffff;

	public WidgetInfo(int id, int type, Class<? extends AppWidgetProvider> providerClass) {
		this.id = id;
		this.type = type;
		this.providerClass = providerClass;
	}

	public boolean isButtonsVisible() {
		return buttonsVisible;
	}
}
