/*
 * Turns an icon index into a drawable on a RemoteViews image. Each set holds ten icons, day then
 * night, with each group in WEATHER_IDS order. The index is reduced back to one of five drawables.
 */
package yo.widget;

import android.view.View;
import android.widget.RemoteViews;

import yo.app.R;
import yo.lib.ui.weather.WeatherIconPicker;

/**
 * Weather icons in widgets. An icon's index is its set's base index plus the picker's icon number
 * (day icons first, then night icons).
 */
public class WidgetIcons {
	/**
	 * Ten: five weather ids by day and five by night.
	 */
	private static final int SET_SIZE = 2 * WeatherIconPicker.WEATHER_IDS.length;
	private static final int[] DRAWABLES = {R.drawable.weather_clear, R.drawable.weather_partly_cloudy,
			R.drawable.weather_overcast, R.drawable.weather_rain, R.drawable.weather_snow};

	/**
	 * The base index of an icon set: "dark" is the second set, any other the first.
	 */
	public static int getBaseIndex(String iconSet) {
		return "dark".equals(iconSet) ? SET_SIZE : 0;
	}

	/**
	 * The base index of a color theme's icon set.
	 */
	public static int getIconOffset(int colorTheme) {
		// Themes 0, 1 and 2 start at 0, 10 and 20.
		return colorTheme * SET_SIZE;
	}

	/**
	 * Shows the icon of the index and its view; an index of 0 or below hides the view.
	 */
	public static void setIcon(RemoteViews views, int viewId, String iconSet, int index) {
		if (index <= 0) {
			views.setViewVisibility(viewId, View.INVISIBLE);
			return;
		}
		views.setViewVisibility(viewId, View.VISIBLE);
		// Night rain in the dark set is 10 + 9 = 19, and (19 − 1) % 10 = 8, then 8 % 5 = 3, the
		// rain drawable. Day, night and every set share the same five drawables.
		views.setImageViewResource(viewId, DRAWABLES[(index - 1) % SET_SIZE % DRAWABLES.length]);
	}
}
