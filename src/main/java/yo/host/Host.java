/*
 * Application entry point. onCreate() sets up RsRuntime first, then loads the location info
 * collection, sets up landscapes and builds the HostModel and the LocationSelection. It then
 * starts the home location's weather load, after an info download when the home's info is not yet
 * known. An ActivityLifecycleCallbacks counter tracks started activities for isAppRunning().
 */
package yo.host;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import rs.lib.RsRuntime;
import rs.lib.k.b;
import rs.lib.k.d;
import yo.host.model.HostModel;
import yo.host.selection.LocationSelection;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationInfoDownloadTask;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.model.location.weather.WeatherLoadTask;
import yo.lib.stage.landscape.LandscapeInfoCollection;
import yo.widget.WidgetRegistry;

/**
 * The application: sets up the runtime and the model, loads the home location when missing, then
 * its weather, and counts the started activities.
 */
public class Host extends Application {
	private static Host ourInstance;
	private HostModel myModel;
	private LocationSelection myLocationSelection;
	private final WidgetRegistry myWidgetRegistry = new WidgetRegistry();
	/**
	 * Changed only by the lifecycle callbacks, which Android delivers on the main thread.
	 */
	private int myStartedActivityCount;

	public static Host getInstance() {
		return ourInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code reached from the calls below can already get the instance.
		ourInstance = this;
		RsRuntime.getInstance().init(this);
		LocationInfoCollection.load(this);
		LandscapeInfoCollection.init();
		myModel = new HostModel(this);
		LocationManager locationManager = getLocationManager();
		// The selection starts on the location manager's selected id.
		myLocationSelection = new LocationSelection(locationManager.getSelectedId());
		registerActivityLifecycleCallbacks(new ActivityCounter());
		String homeId = locationManager.resolveHomeId();
		// Created before the branch, so the info task's listener can start this same task.
		final WeatherLoadTask weatherTask = new WeatherLoadTask(homeId, locationManager.getWeather(homeId));
		if (LocationInfoCollection.geti().get(homeId) == null) {
			// The weather follows the info, so that its arrival recomputes the moment in the home's zone.
			LocationInfoDownloadTask infoTask = new LocationInfoDownloadTask(new ServerLocationInfoRequest(homeId), locationManager);
			// The listener does not look at the outcome, so weather starts after any finish of the
			// info task, whether done, error or cancel.
			infoTask.onFinishSignal.b(new d() {
				@Override
				public void onEvent(b event) {
					weatherTask.start();
				}
			});
			infoTask.start();
		} else {
			weatherTask.start();
		}
	}

	public HostModel getModel() {
		return myModel;
	}

	public LocationManager getLocationManager() {
		return myModel.getLocationManager();
	}

	public LocationSelection getLocationSelection() {
		return myLocationSelection;
	}

	public WidgetRegistry getWidgetRegistry() {
		return myWidgetRegistry;
	}

	/**
	 * True while an activity of the app is started.
	 */
	public boolean isAppRunning() {
		return myStartedActivityCount > 0;
	}

	private class ActivityCounter implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityStarted(Activity activity) {
			// Each onStart adds one and each onStop takes one away, so the count is above zero
			// exactly while some activity is between them; the other callbacks leave it alone.
			myStartedActivityCount++;
		}

		@Override
		public void onActivityStopped(Activity activity) {
			myStartedActivityCount--;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle state) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
