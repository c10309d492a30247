/*
 * Repeating timer on the main thread: start() posts myTick after the delay, and each tick posts
 * itself again before dispatching onTick, until stop() removes it.
 */
package rs.lib.util;

import android.os.Handler;
import android.os.Looper;

import rs.lib.event.Signal;

/**
 * Dispatches onTick on the main looper every delay ms while running.
 */
public class Timer {
	public Signal onTick = new Signal();
	private final Handler myHandler = new Handler(Looper.getMainLooper());
	private long myDelay;
	private boolean myIsRunning;
	private final Runnable myTick = new Runnable() {
		@Override
		public void run() {
			// Posting again before the dispatch lets a listener's stop() remove the next tick. The
			// delay is read at each tick, so setDelay() takes effect from the next one.
			myHandler.postDelayed(this, myDelay);
			onTick.dispatch(null);
		}
	};

	public Timer(long delay) {
		myDelay = delay;
	}

	public void setDelay(long delay) {
		myDelay = delay;
	}

	public boolean isRunning() {
		return myIsRunning;
	}

	public void start() {
		// A second start() is ignored, so the tick is never posted twice.
		if (myIsRunning) return;
		myIsRunning = true;
		myHandler.postDelayed(myTick, myDelay);
	}

	public void stop() {
		myIsRunning = false;
		myHandler.removeCallbacks(myTick);
	}
}
