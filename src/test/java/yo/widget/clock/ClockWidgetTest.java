/*
 * Checks the clock widgets against the running app, with London as home and its weather loaded:
 * what the views show, which layout a size selects, what a tap does and how a location selection
 * moves the widget's moment. Widgets are created through the shadow AppWidgetManager and read back
 * as inflated views. resize and tap drive the providers and the main looper as a host would.
 */
package yo.widget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import rs.lib.time.Moment;
import yo.ServedAppTest;
import yo.TestServer;
import yo.app.R;
import yo.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest extends ServedAppTest {
	/**
	 * Set afresh before each test from Robolectric's application; widgets is the shadow of the
	 * same manager.
	 */
	private Application context;
	private AppWidgetManager manager;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(context);
		widgets = shadowOf(manager);
	}

	@Test
	public void showsTheHomeLocationWithItsWeatherAndTimeZone() throws Exception {
		View view = widgets.getViewFor(widgets.createWidget(ClockWidgetProvider.class, R.layout.clock_widget_layout));
		assertEquals("London", text(view, R.id.location_name));
		// The temperature and wind texts come from the weather the server gives London.
		assertEquals("8\u00B0", text(view, R.id.temperature));
		assertEquals("5 m/s SW", text(view, R.id.wind));
		assertEquals(View.VISIBLE, view.findViewById(R.id.weather_icon).getVisibility());

		// Changing homeId in the locations preferences and downloading Oslo's info makes new
		// widgets show Oslo.
		context.getSharedPreferences("locations", Context.MODE_PRIVATE).edit().putString("homeId", "3143244").commit();
		TestServer.download("3143244");
		view = widgets.getViewFor(widgets.createWidget(ClockWidgetProvider.class, R.layout.clock_widget_layout));
		assertEquals("Oslo", text(view, R.id.location_name));
		// The server's 1 hour time zone shows as GMT+01:00 in both TextClocks.
		assertEquals("GMT+01:00", ((TextClock) view.findViewById(R.id.clock)).getTimeZone());
		assertEquals("GMT+01:00", ((TextClock) view.findViewById(R.id.date)).getTimeZone());
	}

	@Test
	public void picksTheLayoutByTheWidgetsSize() {
		int clock = widgets.createWidget(ClockWidgetProvider.class, R.layout.clock_widget_layout);
		// The default layout shows the clock text at 48; a 250 by 145 dp widget switches to the
		// larger size.
		assertEquals(48f, clockTextSize(clock), 0);
		resize(new ClockWidgetProvider(), clock, 250, 145);
		assertEquals(64f, clockTextSize(clock), 0);

		int small = widgets.createWidget(ClockSmallWidgetProvider.class, R.layout.clock_small_widget_layout);
		// The small widget changes size between 299 and 300 dp of width: below 300 it shows 28,
		// from 300 on 36.
		resize(new ClockSmallWidgetProvider(), small, 299, 58);
		assertEquals(28f, clockTextSize(small), 0);
		resize(new ClockSmallWidgetProvider(), small, 300, 58);
		assertEquals(36f, clockTextSize(small), 0);
	}

	@Test
	public void aTapOpensTheAppOrSelectsTheLocationWhenItRuns() {
		int id = widgets.createWidget(ClockWidgetProvider.class, R.layout.clock_widget_layout);
		// With no activity running, a tap starts the app's MAIN activity on the home location id
		// "#home".
		tap(id);
		Intent started = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertEquals("#home", started.getStringExtra("locationId"));

		// Once an activity runs and another location is selected, a tap starts nothing and selects
		// the home location instead.
		Robolectric.buildActivity(ClockWidgetConfigurationActivity.class).setup();
		Host.getInstance().getLocationSelection().select("3143244", new Moment());
		tap(id);
		assertNull(shadowOf(context).getNextStartedActivity());
		assertEquals("#home", Host.getInstance().getLocationSelection().getLocationId());
	}

	@Test
	public void aSelectionOfItsLocationCopiesTheMomentIn() {
		int id = widgets.createWidget(ClockWidgetProvider.class, R.layout.clock_widget_layout);
		Moment moment = new Moment();
		// 20000 days of 86400000 ms put the local time at 1,728,000,000,000 ms after the epoch, a
		// fixed moment away from now.
		moment.setLocalTime(new Date(86400000L * 20000));
		Host.getInstance().getLocationSelection().select("2643743", moment);
		// Selecting London, the widget's home location, copies the moment into the widget's own
		// moment model, which stops being live.
		Moment widgetMoment = Host.getInstance().getWidgetRegistry().findController(id).getWidgetModel().getMomentModel().moment;
		assertFalse(widgetMoment.isLive());
		assertEquals(moment.getDate(), widgetMoment.getDate());
		// No weather before the forecast: the icon hides, and comes back with the weather.
		assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.weather_icon).getVisibility());

		Host.getInstance().getLocationSelection().select("3143244", new Moment());
		// Selecting another location leaves the widget's moment as it was.
		assertFalse(widgetMoment.isLive());
		Host.getInstance().getLocationSelection().select("2643743", new Moment());
		// Selecting London again with a live moment brings the weather icon back.
		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.weather_icon).getVisibility());
	}

	@Test
	public void keepsItsViewsWhileItsLocationHasNoInfo() {
		int id = widgets.createWidget(ClockWidgetProvider.class, R.layout.clock_widget_layout);
		// Home is pointed at an id the server does not find, so the update has no info to show;
		// the widget keeps its London views.
		context.getSharedPreferences("locations", Context.MODE_PRIVATE).edit().putString("homeId", "404").commit();
		new ClockWidgetProvider().onUpdate(context, manager, new int[]{id});
		assertEquals("London", text(widgets.getViewFor(id), R.id.location_name));
	}

	private void tap(int id) {
		widgets.getViewFor(id).performClick();
		// Runs what the click posted, such as starting an activity or changing the selection.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void resize(ClockWidgetProvider provider, int id, int widthDp, int heightDp) {
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp);
		manager.updateAppWidgetOptions(id, options);
		// The options are stored in the manager, where the provider can read them, and the
		// provider is then told of them directly, as a host would.
		provider.onAppWidgetOptionsChanged(context, manager, id, options);
	}

	private float clockTextSize(int id) {
		// getTextSize reports the size as the inflated view holds it, in pixels.
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.clock)).getTextSize();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
