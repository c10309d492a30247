/*
 * Wraps the PendingIntent that a tap on a widget button sends; it is fixed at construction.
 */
package yo.widget;

import android.app.PendingIntent;

/**
 * A button of a widget and what a tap on it sends.
 */
public class WidgetButton {
	private final PendingIntent myPendingIntent;

	public WidgetButton(PendingIntent pendingIntent) {
		myPendingIntent = pendingIntent;
	}

	public PendingIntent getPendingIntent() {
		return myPendingIntent;
	}
}
