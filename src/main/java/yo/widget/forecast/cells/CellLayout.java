/*
 * Plain holder for the forecast widget's layout at one size: the root, live-day, day and time-cell
 * layouts, cell widths and counts, and whether the time bar shows. Nothing checks the values.
 */
package yo.widget.forecast.cells;

import android.support.annotation.LayoutRes;

/**
 * The forecast widget's layout for its size: the cell layouts, widths and counts.
 */
public class CellLayout {
	/** Whether the time bar's cells are drawn as highlighted images. */
	public boolean enabled;
	public int backgroundColor;
	@LayoutRes public int layoutId;
	@LayoutRes public int liveDayLayoutId;
	@LayoutRes public int dayLayoutId;
	@LayoutRes public int timeLayoutId;
	public boolean showTimeBar;
	/** The time bar's cell count. */
	public int columns;
	public int cellWidth;
	public int liveCellWidth;
	public int visibleCount;
	/** Day cells narrower than this get the smaller text sizes; -1 never. */
	public int sizeLimitDp = -1;
}
