/*
 * Holds a shared, mutable colour as a packed 0xRRGGBB int.
 */
package yo.host.notification.style;

public class NotificationStyle {
	/** The colour of the app's notifications and of the forecast widget's weekend names. */
	public static int backgroundColor = 0x80c8ff;
}
