/*
 * Between start() and stop(), listens for date-change and time-zone-change broadcasts and redraws
 * the widget on each one. It writes the moment's local date as text. stop() must follow a start(),
 * since Android throws when unregistering a receiver that is not registered.
 */
package yo.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import rs.lib.time.TimeUtil;
import yo.app.R;

/**
 * Below API 17: writes the date as text, and redraws the widget when the date or time zone
 * changes.
 */
public class LegacyViewsHelper {
	private final WidgetController myController;
	private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			myController.updateRemoteViews();
		}
	};

	public LegacyViewsHelper(WidgetController controller) {
		myController = controller;
	}

	public void start() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		myController.context.registerReceiver(myReceiver, filter);
	}

	public void stop() {
		myController.context.unregisterReceiver(myReceiver);
	}

	public void updateViews(RemoteViews views) {
		// The pattern gives an abbreviated weekday, a two-digit day and an abbreviated month.
		views.setTextViewText(R.id.date, TimeUtil.format(myController.getWidgetModel().getMomentModel().moment.getLocalDate(), "EE dd MMM"));
	}
}
