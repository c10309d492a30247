/*
 * Thin wrappers that queue view calls on a RemoteViews: background colour, image alpha and colour
 * filter go by method name through setInt, and text size through setTextViewTextSize in scaled
 * pixels.
 */
package yo.widget.remote;

import android.util.TypedValue;
import android.widget.RemoteViews;

public class RemoteViewsUtil {
	public static void setBackgroundColor(RemoteViews views, int id, int color) {
		views.setInt(id, "setBackgroundColor", color);
	}

	public static void setTextSize(RemoteViews views, int id, float sizeSp) {
		views.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_SP, sizeSp);
	}

	public static void setImageAlpha(RemoteViews views, int id, int alpha) {
		views.setInt(id, "setImageAlpha", alpha);
	}

	public static void setColorFilter(RemoteViews views, int id, int color) {
		views.setInt(id, "setColorFilter", color);
	}
}
