/*
 * Base for app tests: it starts the location server once per class and, before each test, waits
 * for the home location's info and weather.
 */
package yo;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * A test of the running app: the server stand-in serves, and the app has its home location and
 * weather before each test.
 */
public abstract class ServedAppTest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.ensureRunning();
	}

	@Before
	public void waitForHome() throws Exception {
		TestServer.waitForHome();
	}
}
