/*
 * Pairs a widget id with whether its day is highlighted; both are fixed at construction.
 */
package yo.widget;

/**
 * A widget's day settings.
 */
public class WidgetDayInfo {
	public final int widgetId;
	private final boolean myIsHighlighted;

	public WidgetDayInfo(int widgetId, boolean highlighted) {
		this.widgetId = widgetId;
		myIsHighlighted = highlighted;
	}

	public boolean isHighlighted() {
		return myIsHighlighted;
	}
}
