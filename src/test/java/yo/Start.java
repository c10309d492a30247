package yo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yo.host.Host;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

/**
 * Runs the app in Robolectric against the server stand-in and prints what it shows:
 * mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.ensureRunning();
	}

	@Test
	public void run() throws Exception {
		String homeId = Host.getInstance().getLocationManager().resolveHomeId();
		LocationInfo home = null;
		for (int i = 0; i < 2000 && home == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			home = LocationInfoCollection.geti().get(homeId);
		}
		System.out.println("Home location: " + (home == null ? "not loaded" : home.getName()));
	}
}
