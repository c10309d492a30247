/*
 * Base for widget cells: each holds a layout resource id and the runtime's application context,
 * and build turns them into RemoteViews.
 */
package yo.widget.forecast.cells;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.RemoteViews;

import rs.lib.RsRuntime;

public abstract class LayoutCell {
	protected @LayoutRes int layoutId;

	protected Context context = RsRuntime.getInstance().getContext();

	public void setLayoutId (int layoutId) {
		this.layoutId = layoutId;
	}

	public abstract RemoteViews build ();
}
