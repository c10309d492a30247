/*
 * Robolectric tests of IntervalTicker and ClockTicker that move the paused main looper's clock
 * forward and check the running tick count. count() hooks a listener that counts and then runs a
 * callback, which sets the next interval and can stop the ticker; assertTicks() advances time and
 * compares the total so far.
 */
package yo.widget.clock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;

@RunWith(RobolectricTestRunner.class)
public class TickerTest {
	@Test
	public void intervalTickerTicksAgainAfterTheIntervalSetFromATick() {
		final IntervalTicker ticker = new IntervalTicker();
		final boolean[] stopOnTick = {false};
		AtomicInteger ticks = count(ticker.tickEvent, new Runnable() {
			public void run() {
				ticker.setInterval(5000);
				if (stopOnTick[0]) ticker.stop();
			}
		});
		ticker.start();
		// A repeated start() must not add a second tick chain, or the count after 1000 ms would
		// already be 2.
		ticker.start();
		assertTicks(ticks, 1000, 1);
		assertTicks(ticks, 4900, 1);
		// Counts of 1 at 5900 ms and 2 at 6000 ms put the first tick after 900 ms and no later
		// than 1000 ms, and the next one 5000 ms after it, the interval set inside the tick.
		assertTicks(ticks, 100, 2);
		ticker.stop();
		assertTicks(ticks, 20000, 2);
		// A tick listener that stops the ticker: no tick comes until start() is called again.
		stopOnTick[0] = true;
		ticker.start();
		assertTicks(ticks, 20000, 3);
		ticker.start();
		assertTicks(ticks, 5000, 4);
	}

	@Test
	public void clockTickerTicksAgainAfterTheIntervalSetFromATick() {
		final ClockTicker ticker = new ClockTicker();
		final boolean[] stopOnTick = {false};
		AtomicInteger ticks = count(ticker.tickEvent, new Runnable() {
			public void run() {
				ticker.setInterval(3000);
				if (stopOnTick[0]) ticker.stop();
			}
		});
		ticker.start();
		ticker.start();
		assertTicks(ticks, 1000, 1);
		assertTicks(ticks, 2900, 1);
		assertTicks(ticks, 100, 2);
		// A screen-on broadcast brings a tick at once, without waiting for the 3000 ms interval;
		// idling for 0 ms is enough to deliver it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTicks(ticks, 0, 3);
		ticker.stop();
		assertTicks(ticks, 20000, 3);
		stopOnTick[0] = true;
		ticker.start();
		assertTicks(ticks, 20000, 4);
		ticker.start();
		assertTicks(ticks, 3000, 5);
	}

	private static AtomicInteger count(Signal signal, final Runnable onTick) {
		final AtomicInteger ticks = new AtomicInteger();
		signal.add(new EventListener() {
			public void onEvent(Event event) {
				ticks.incrementAndGet();
				onTick.run();
			}
		});
		return ticks;
	}

	private static void assertTicks(AtomicInteger ticks, long ms, int expected) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		assertEquals(expected, ticks.get());
	}
}
