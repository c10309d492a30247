/*
 * Converts between dip and pixels using the display density, rounding to the nearest int.
 */
package yo.lib.radar.utils;

import android.content.Context;

public class LayoutUtils {
	public static int convertDipToPixels(Context context, float dip) {
		// E.g. a density of 2.0 turns 10.3 dip into 21 pixels.
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}

	public static int convertPixelsToDip(Context context, int pixels) {
		return Math.round(pixels / context.getResources().getDisplayMetrics().density);
	}
}
