/*
 * Repeating timer that fires tickEvent and lets a listener set the next delay from inside the
 * tick. Each timer tick stops the timer, dispatches tickEvent, then restarts the timer with the
 * current intervalMs, so a setInterval call made by a listener applies to the very next wait.
 * start() also forwards the runtime's onChange signal to tickEvent. stop() detaches both sources
 * and drops the timer.
 */
package yo.widget.clock;

import android.content.Context;

import rs.lib.RsRuntime;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

public class ClockTicker {
	private Timer ticker;
	public Signal tickEvent = new Signal();
	private long intervalMs = 1000;
	private Context context;
	private EventListener screenListener;
	private EventListener tickListener;
	
	public ClockTicker() {
		this.screenListener = new EventListener() {
			@Override
			public void onEvent(Event e) {
				ClockTicker.this.tickEvent.dispatch(null);
			}
		};
		
		// Restarts the timer after each tick so that a changed interval takes effect
		this.tickListener = new EventListener() {
			@Override
			public void onEvent(Event event) {
				// Ignores a tick that arrives after stop() has set the timer to null.
				if (ClockTicker.this.ticker == null) return;
				ClockTicker.this.ticker.stop();
				ClockTicker.this.tickEvent.dispatch(null);
				// A tick listener may have called stop().
				if (ClockTicker.this.ticker == null) return;
				long intervalMs = ClockTicker.this.intervalMs;
				ClockTicker.this.ticker.setDelay(intervalMs);
				ClockTicker.this.ticker.start();
			}
		};
		
		this.context = RsRuntime.getInstance().getContext();
	}
	
	/**
	 * Does nothing while a timer exists, so repeated calls never add a second set of listeners.
	 * After stop(), the ticker can be started again.
	 */
	protected void start() {
		if (this.ticker != null) return;
		this.ticker = new Timer(this.intervalMs);
		this.ticker.onTick.add(this.tickListener);
		RsRuntime.getInstance().onChange.add(this.screenListener);
		this.ticker.start();
	}
	
	protected void stop() {
		if (this.ticker == null) return;
		this.ticker.onTick.remove(this.tickListener);
		RsRuntime.getInstance().onChange.remove(this.screenListener);
		this.ticker.stop();
		this.ticker = null;
	}
	
	public void setInterval(long intervalMs) {
		this.intervalMs = intervalMs;
	}
}
