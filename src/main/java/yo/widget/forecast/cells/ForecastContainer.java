/*
 * Collects child cells in three groups: day cells, time bar cells and an optional clock cell. On
 * build it creates a fresh container RemoteViews, empties the three rows and appends each child's
 * newly built views in the order they were added. The time bar row's visibility follows
 * timeBarVisible, and the clock row shows only when a clock cell is set. Cells stay in the lists
 * until clearCells, which leaves the clock cell in place.
 */
package yo.widget.forecast.cells;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import rs.lib.RsLog;
import rs.lib.RsRuntime;

import yo.app.R;

public class ForecastContainer extends LayoutCell {

    private @LayoutRes int containerLayoutId;
    private List<LayoutCell> dayCells = new ArrayList<>();
    private List<LayoutCell> timeBarCells = new ArrayList<>();
    private LayoutCell clockCell;
    private Context appContext = RsRuntime.getInstance().getContext();
	private boolean timeBarVisible;

	@Override
    public RemoteViews build() {
        long time = System.currentTimeMillis();
        RemoteViews views = new RemoteViews(appContext.getPackageName(), containerLayoutId);

        // Rows are emptied before children are added, so only the current cells appear.
        views.removeAllViews(R.id.forecast_row1);
		views.removeAllViews(R.id.timeBar_row);
        views.removeAllViews(R.id.clock_row);

        RsLog.log("ForecastContainerView", "getRemoteViews: dayCellCount=%d", dayCells.size());
        for (int i = 0; i < dayCells.size(); i++) {
            views.addView(R.id.forecast_row1, dayCells.get(i).build());
        }

		views.setViewVisibility(R.id.timeBar_row, timeBarVisible ? View.VISIBLE : View.GONE);
		for (int i = 0; i < timeBarCells.size(); i++) {
			views.addView(R.id.timeBar_row, timeBarCells.get(i).build());
		}

        boolean clockVisible = clockCell != null;
        views.setViewVisibility(R.id.clock_row, clockVisible ? View.VISIBLE : View.GONE);
        if (clockVisible) {
            views.addView(R.id.clock_row, clockCell.build());
        }

        if (RsLog.isDebug) RsLog.log("ForecastContainerView", "getRemoteViews: day cells finished in %d ms", System.currentTimeMillis() - time);
        if (RsLog.isDebug) RsLog.log("ForecastContainerView", "getRemoteViews: finished in %d ms", System.currentTimeMillis() - time);
        return views;
    }

    /**
     * Writes containerLayoutId, which build uses, instead of the inherited layoutId.
     */
    @Override
    public void setLayoutId(int layoutId) {
        this.containerLayoutId = layoutId;
    }

    public void addDayCell (LayoutCell cell) {
       dayCells.add(cell);
    }

	public void addTimeBarCell (LayoutCell cell) {
		timeBarCells.add(cell);
	}

	/**
	 * Leaves the clock cell set; setClockCell(null) is what hides the clock row.
	 */
	public void clearCells () {
        dayCells.clear();
		timeBarCells.clear();
	}

	public void setTimeBarVisible (boolean value) {
		this.timeBarVisible = value;
	}

    public void setClockCell(LayoutCell clockCell) {
        this.clockCell = clockCell;
    }
}
