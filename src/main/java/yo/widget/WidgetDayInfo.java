package yo.widget;

/**
 * A widget's day settings; index holds the widget id.
 */
public class WidgetDayInfo {
	public final int index;
	private final boolean myIsHighlighted;

	public WidgetDayInfo(int index, boolean highlighted) {
		this.index = index;
		myIsHighlighted = highlighted;
	}

	public boolean isHighlighted() {
		return myIsHighlighted;
	}
}
