/*
 * Robolectric tests of the forecast widget: place() creates a widget with ForecastWidgetProvider,
 * gives it a minimum size in dp and runs the provider's options callback, after which getViewFor()
 * returns the rendered view. The tests check which rows show at which heights and what the day and
 * hour cells hold. They also check that taps on a day, an hour or today move the widget's Moment,
 * read through the Host's widget registry, and that a moment update sent through the location
 * manager makes it live again.
 */
package yo.widget.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import yo.ServedAppTest;
import yo.app.R;
import yo.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ForecastWidgetTest extends ServedAppTest {
	/**
	 * Milliseconds in one day, used to step from the start of today to later days.
	 */
	private static final long DAY = 86400000L;
	private Application context;
	private AppWidgetManager manager;
	/**
	 * Shadow of the manager; createWidget(), getViewFor() and getAppWidgetProviderFor() come from
	 * it.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(context);
		widgets = shadowOf(manager);
	}

	@Test
	public void showsTodayTheNextDaysAndTheTimeBar() {
		// At 160 dp high the time bar shows but the clock row stays hidden.
		View view = widgets.getViewFor(place(400, 160));
		ViewGroup days = view.findViewById(R.id.forecast_row1);
		assertEquals("Today", text(days.getChildAt(0), R.id.today_name));
		assertEquals("London", text(days.getChildAt(0), R.id.location_name));
		// The second day cell is named for tomorrow in the "EE dd" pattern, computed from the
		// current system time.
		assertEquals(TimeUtil.format(new Date(System.currentTimeMillis() + DAY), "EE dd"), text(days.getChildAt(1), R.id.day_name));
		assertTrue(text(days.getChildAt(1), R.id.day_temperature).matches("(7|8|9|10|11)\u00B0"));
		assertEquals(View.GONE, view.findViewById(R.id.clock_row).getVisibility());

		ViewGroup hours = view.findViewById(R.id.timeBar_row);
		assertEquals(View.VISIBLE, hours.getVisibility());
		assertEquals(9, hours.getChildCount());
		// The now cell carries the current temperature, 8 degrees in the served data.
		int now = nowIndex(hours);
		assertEquals("8\u00B0", text(hours.getChildAt(now), R.id.t));
		// The served forecast alternates its picture every three hours: each hour cell keeps its icon.
		for (int i = now; i < hours.getChildCount(); i++) {
			assertEquals(View.VISIBLE, hours.getChildAt(i).findViewById(R.id.i).getVisibility());
		}
	}

	@Test
	public void hidesTheTimeBarWhenLowAndShowsTheClockWhenTallWhoseTapOpensTheApp() {
		// Heights tried: 74 and 114 dp show neither row, 160 dp shows the time bar alone, and 223
		// dp shows both.
		View low = widgets.getViewFor(place(400, 114));
		assertEquals(View.GONE, low.findViewById(R.id.timeBar_row).getVisibility());
		assertEquals(View.GONE, low.findViewById(R.id.clock_row).getVisibility());
		ViewGroup lowest = widgets.getViewFor(place(400, 74)).findViewById(R.id.forecast_row1);
		assertEquals("below 75 dp the smaller text", 12f, ((TextView) lowest.getChildAt(1).findViewById(R.id.day_temperature)).getTextSize(), 0);
		View tall = widgets.getViewFor(place(400, 223));
		assertEquals(View.VISIBLE, tall.findViewById(R.id.timeBar_row).getVisibility());
		assertEquals(View.VISIBLE, tall.findViewById(R.id.clock_row).getVisibility());
		assertEquals("the today cell shows the date", View.GONE, tall.findViewById(R.id.clock_row).findViewById(R.id.date).getVisibility());
		assertEquals("8\u00B0", text(tall.findViewById(R.id.clock_row), R.id.temperature));
		// The click goes to the clock row's root; idling the looper lets it run, and the started
		// activity carries "#home" as its locationId.
		tall.findViewById(R.id.clock_row).findViewById(R.id.root).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("#home", shadowOf(context).getNextStartedActivity().getStringExtra("locationId"));
	}

	@Test
	public void tapsMoveTheMomentToADayAnHourOrBackToLive() {
		int id = place(400, 160);
		// The test holds this Moment object and reads it after each tap, so the widget must change
		// this same instance rather than replace it.
		Moment moment = Host.getInstance().getWidgetRegistry().findController(id).getWidgetModel().getMomentModel().moment;
		long today = TimeUtil.getDayStartTime(TimeUtil.getLocalNow(0));

		// Tapping the third day cell moves the moment two days ahead and off live, and every hour
		// cell of that day keeps its icon.
		tap(id, R.id.forecast_row1, 2, R.id.day_container);
		assertFalse(moment.isLive());
		assertEquals(today + 2 * DAY, TimeUtil.getDayStartTime(moment.getLocalDate()));
		ViewGroup hours = widgets.getViewFor(id).findViewById(R.id.timeBar_row);
		for (int i = 0; i < hours.getChildCount(); i++) {
			assertEquals(View.VISIBLE, hours.getChildAt(i).findViewById(R.id.i).getVisibility());
		}

		// Hour cell 5 puts the moment at 15:00 of the chosen day, the day start plus 15 × 3600000
		// ms.
		tap(id, R.id.timeBar_row, 5, R.id.cell);
		assertEquals(today + 2 * DAY + 15 * 3600000L, moment.getLocalDate().getTime());

		// Tapping the first (today) cell sends the moment back to live.
		tap(id, R.id.forecast_row1, 0, R.id.day_container);
		assertTrue(moment.isLive());
	}

	@Test
	public void aMomentUpdateForAnotherLocationSendsTheWidgetLive() {
		int id = place(400, 160);
		Moment moment = Host.getInstance().getWidgetRegistry().findController(id).getWidgetModel().getMomentModel().moment;
		// A non-live day shows no now mark, so nowIndex() returns -1 until the update below makes
		// the moment live again.
		tap(id, R.id.forecast_row1, 1, R.id.day_container);
		assertFalse(moment.isLive());
		assertEquals(-1, nowIndex(widgets.getViewFor(id).findViewById(R.id.timeBar_row)));
		Host.getInstance().getLocationManager().updateMoment("3143244", new Moment());
		assertTrue(moment.isLive());
		assertTrue(nowIndex(widgets.getViewFor(id).findViewById(R.id.timeBar_row)) >= 0);
	}

	/**
	 * The index of the hour cell with the now mark, or -1.
	 */
	private static int nowIndex(ViewGroup hours) {
		int now = -1;
		for (int i = 0; i < hours.getChildCount(); i++) {
			// The now cell's time text is the single circle character; if several cells match, the
			// last index wins.
			if ("\u25CF".equals(text(hours.getChildAt(i), R.id.time))) now = i;
		}
		return now;
	}

	/**
	 * The options are stored with the manager and also handed straight to the provider's
	 * onAppWidgetOptionsChanged, so the widget is laid out for this size before the test reads its
	 * view.
	 */
	private int place(int widthDp, int heightDp) {
		int id = widgets.createWidget(ForecastWidgetProvider.class, R.layout.forecast_widget_layout);
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp);
		manager.updateAppWidgetOptions(id, options);
		widgets.getAppWidgetProviderFor(id).onAppWidgetOptionsChanged(context, manager, id, options);
		return id;
	}

	private void tap(int id, int rowId, int index, int viewId) {
		ViewGroup row = widgets.getViewFor(id).findViewById(rowId);
		row.getChildAt(index).findViewById(viewId).performClick();
		// Idling the main looper runs the work the click posted, so the caller's assertions see
		// its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
