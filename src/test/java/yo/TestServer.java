/*
 * Starts the LocationServer process at most once per JVM and drives Robolectric's main looper
 * until app work finishes. Both waits follow one pattern: idle the main looper so posted callbacks
 * run, sleep briefly so background work can progress, and give up silently after 20 s, leaving the
 * caller to check the state.
 */
package yo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;

import rs.lib.v.a;
import yo.host.Host;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationInfoDownloadTask;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfoRequest;

/**
 * Starts the server stand-in once for all tests, and runs tasks until they finish.
 */
public class TestServer {
	public static final int PORT = 8765;

	/**
	 * A successful connection means a server already listens on the port, from an earlier test
	 * class or run, so nothing is started; synchronized keeps two callers from launching two
	 * processes.
	 */
	public static synchronized void ensureRunning() throws Exception {
		try (Socket socket = new Socket("127.0.0.1", PORT)) {
			return;
		} catch (Exception notRunning) {
			// start it below
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The source file is run directly by the java binary of the running JVM, with error output
		// merged in so that a failure message becomes the first line read.
		final Process process = new ProcessBuilder(java, "stubs/LocationServer.java", "" + PORT).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Blocks until the process prints its first line, so no test runs before the server is
		// listening.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.startsWith("listening")) throw new IllegalStateException("stand-in: " + line);
	}

	/**
	 * Runs the main looper until the app has the home location's info and weather, 20 s at most.
	 */
	public static void waitForHome() throws InterruptedException {
		LocationManager manager = Host.getInstance().getLocationManager();
		String homeId = manager.resolveHomeId();
		long end = System.currentTimeMillis() + 20000;
		// The info check comes first, so getWeather is reached only once the home info exists.
		while ((LocationInfoCollection.geti().get(homeId) == null || !manager.getWeather(homeId).current.weather.have)
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Downloads a location's info as the app does, and runs the task until it finishes.
	 */
	public static LocationInfoDownloadTask download(String id) throws InterruptedException {
		LocationInfoDownloadTask task = new LocationInfoDownloadTask(new ServerLocationInfoRequest(id), Host.getInstance().getLocationManager());
		task.start();
		runUntilFinished(task);
		return task;
	}

	/**
	 * Runs the main looper until the task has finished, 20 s at most.
	 */
	public static void runUntilFinished(a task) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// On timeout this returns with the task still unfinished; callers that need success check
		// isFinished themselves.
		while (!task.isFinished() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
