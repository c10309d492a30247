/*
 * Runs the whole app under Robolectric and prints what its widgets and the landscape organizer
 * show, as a list of named views and their texts. The base class first waits for the home location
 * and its weather. Each widget is then built through the shadow widget manager, and its inflated
 * view, like the organizer's content view, goes to the recursive print, which walks the view tree.
 */
package yo;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import yo.app.R;
import yo.host.Host;
import yo.host.ui.landscape.LandscapeOrganizerActivity;
import yo.lib.model.location.LocationInfoCollection;
import yo.widget.clock.ClockSmallWidgetProvider;
import yo.widget.clock.ClockWidgetProvider;
import yo.widget.forecast.ForecastWidgetProvider;

/**
 * Runs the app in Robolectric against the server stand-in and prints what it shows:
 * mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends ServedAppTest {
	@Test
	public void run() throws Exception {
		String homeId = Host.getInstance().getLocationManager().resolveHomeId();
		System.out.println("Home location: " + LocationInfoCollection.geti().get(homeId).getName());
		// Robolectric's clock starts in 1970: the TextClocks show real time once it is set.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Views are inflated anew on every update instead of having the new actions replayed onto
		// the old views, so each printed tree matches the provider's latest RemoteViews.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		print("Clock widget", widgets.getViewFor(widgets.createWidget(ClockWidgetProvider.class, R.layout.clock_widget_layout)));
		print("Small clock widget", widgets.getViewFor(widgets.createWidget(ClockSmallWidgetProvider.class, R.layout.clock_small_widget_layout)));
		int forecast = widgets.createWidget(ForecastWidgetProvider.class, R.layout.forecast_widget_layout);
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 400);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 250);
		AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()).updateAppWidgetOptions(forecast, options);
		// The provider is told of the new size directly, with null for the manager, so it rebuilds
		// the forecast layout for 400 by 250 dp before the view is read.
		widgets.getAppWidgetProviderFor(forecast).onAppWidgetOptionsChanged(RuntimeEnvironment.getApplication(), null, forecast, options);
		print("Forecast widget, 400 x 250 dp", widgets.getViewFor(forecast));
		LandscapeOrganizerActivity organizer = Robolectric.buildActivity(LandscapeOrganizerActivity.class).setup().get();
		// Runs the tasks the activity posted while starting, so its grid and texts are filled
		// before printing.
		shadowOf(Looper.getMainLooper()).idle();
		print("Landscape organizer", organizer.findViewById(android.R.id.content));
	}

	private static void print(String title, View view) {
		System.out.println(title + ":");
		print(view, "  ");
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped together with its whole subtree, since the return comes
		// before the recursion.
		if (view.getVisibility() != View.VISIBLE) return;
		String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		// TextClock is tested before TextView because a TextClock is a TextView; in the other
		// order, clocks would print without their time zone.
		if (view instanceof TextClock) {
			System.out.println(indent + name + ": " + ((TextClock) view).getText() + " (zone " + ((TextClock) view).getTimeZone() + ")");
		} else if (view instanceof TextView) {
			System.out.println(indent + name + ": " + ((TextView) view).getText());
		} else if (!name.isEmpty() && !(view instanceof ViewGroup)) {
			System.out.println(indent + name + " [" + view.getClass().getSimpleName() + "]" + (view.isActivated() ? " (activated)" : ""));
		}
		if (view instanceof ViewGroup) {
			// Children keep the same indent, so the output is a flat list in layout order rather
			// than a nested tree.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
