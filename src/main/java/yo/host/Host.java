package yo.host;

import android.app.Application;

import rs.lib.RsRuntime;
import yo.host.model.HostModel;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationInfoDownloadTask;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.stage.landscape.LandscapeInfoCollection;

/**
 * The application: sets up the runtime and the model, and loads the home location when missing.
 */
public class Host extends Application {
	private static Host ourInstance;
	private HostModel myModel;

	public static Host getInstance() {
		return ourInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ourInstance = this;
		RsRuntime.getInstance().init(this);
		LocationInfoCollection.load(this);
		LandscapeInfoCollection.init();
		myModel = new HostModel(this);
		String homeId = getLocationManager().resolveHomeId();
		if (LocationInfoCollection.geti().get(homeId) == null) {
			new LocationInfoDownloadTask(new ServerLocationInfoRequest(homeId), getLocationManager()).start();
		}
	}

	public HostModel getModel() {
		return myModel;
	}

	public LocationManager getLocationManager() {
		return myModel.getLocationManager();
	}
}
