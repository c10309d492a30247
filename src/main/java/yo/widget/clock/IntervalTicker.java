/*
 * Self-rescheduling timer whose listeners may set the next delay during a tick. Each tick stops
 * its single Timer, dispatches tickEvent and restarts the timer with intervalMs, unless stop() ran
 * meanwhile; the isStarted flag records that.
 */
package yo.widget.clock;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

public class IntervalTicker {
	public Signal tickEvent = new Signal();
	private long intervalMs = 1000;
	private Timer timer;
	private boolean isStarted;
	
	// Restarts the timer after each tick so that a changed interval takes effect
	private EventListener tickListener = new EventListener() {
		@Override
		public void onEvent(Event event) {
			IntervalTicker.this.timer.stop();
			IntervalTicker.this.tickEvent.dispatch(null);
			// A tick listener that called stop() leaves the timer stopped.
			if (!IntervalTicker.this.isStarted) return;
			IntervalTicker.this.timer.setDelay(IntervalTicker.this.intervalMs);
			IntervalTicker.this.timer.start();
		}
	};
	
	public IntervalTicker() {
		this.timer = new Timer(this.intervalMs);
	}
	
	/**
	 * A second start() fails the check and returns without adding another listener.
	 */
	public void start() {
		if (this.timer.isRunning()) {
			RsUtil.check(!this.timer.isRunning(), "Already running");
			return;
		}
		
		this.isStarted = true;
		this.timer.onTick.add(this.tickListener);
		this.timer.start();
	}
	
	public void stop() {
		this.isStarted = false;
		this.timer.stop();
		// Removes every onTick listener, so a later start() adds tickListener again.
		this.timer.onTick.removeAll();
	}
	
	public void setInterval(long intervalMs) {
		this.intervalMs = intervalMs;
	}
}
