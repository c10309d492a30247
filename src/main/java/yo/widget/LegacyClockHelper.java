/*
 * Redraws the widget on the main thread just after every minute boundary through a Runnable that
 * reschedules itself. It fills the clock and AM/PM texts from the widget's moment in the app's
 * time format. start() begins the chain and stop() cancels the pending tick.
 */
package yo.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import java.util.Date;

import rs.lib.RsRuntime;
import rs.lib.time.TimeFormat;
import yo.app.R;

/**
 * Below API 17, where widgets have no TextClock: redraws the widget at each minute and writes the
 * time and AM/PM as text.
 */
public class LegacyClockHelper {
	private final WidgetController myController;
	private final Handler myHandler = new Handler(Looper.getMainLooper());
	private final Runnable myTick = new Runnable() {
		@Override
		public void run() {
			// updateRemoteViews does nothing while the controller is paused, but the chain keeps
			// rescheduling until stop().
			myController.updateRemoteViews();
			schedule();
		}
	};

	public LegacyClockHelper(WidgetController controller) {
		myController = controller;
	}

	public void start() {
		schedule();
	}

	public void stop() {
		myHandler.removeCallbacks(myTick);
	}

	private void schedule() {
		// Waits until the next whole minute plus 100 ms, so the redraw reads a time already in the
		// new minute. At 45 000 ms past a minute, the delay is 15 100 ms.
		myHandler.postDelayed(myTick, 60000 - System.currentTimeMillis() % 60000 + 100);
	}

	public void updateViews(RemoteViews views) {
		TimeFormat format = RsRuntime.getInstance().getTimeFormat();
		Date date = myController.getWidgetModel().getMomentModel().moment.getLocalDate();
		views.setTextViewText(R.id.clock, format.formatTime(date, false, false));
		views.setTextViewText(R.id.ampm, format.formatAmPm(date));
	}
}
