/*
 * Carries a widget's type number; the small clock provider uses 6.
 */
package yo.widget;

/**
 * The kind of a widget; 6 is the small clock.
 */
public class WidgetSpec {
	public final int type;

	public WidgetSpec(int type) {
		this.type = type;
	}
}
