/*
 * Checks LocationInfoDownloadTask against the LocationServer: what a download stores in
 * LocationInfoCollection, how districts and landscape versions are handled, and which errors it
 * reports. Only the server is ensured, not the home location. Each download runs to completion
 * through TestServer before its effects are read.
 */
package yo.lib.model.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yo.TestServer;
import yo.host.Host;
import yo.lib.model.server.YoServer;
import yo.lib.stage.landscape.LandscapeInfoCollection;
import yo.lib.stage.landscape.LocalLandscapeInfo;
import yo.lib.stage.landscape.RemoveLandscapeFilesTask;

@RunWith(RobolectricTestRunner.class)
public class LocationInfoDownloadTaskTest {
	private static final String THAMES_URL = "http://landscape.weatherapp.example/l/thames";

	@Before
	public void setUp() throws Exception {
		TestServer.ensureRunning();
	}

	private LocationInfoDownloadTask download(String id) throws Exception {
		LocationInfoDownloadTask task = TestServer.download(id);
		// TestServer gives up silently after 20 s, so an unfinished task fails here rather than in
		// later checks.
		assertTrue(task.isFinished());
		return task;
	}

	@Test
	public void downloadsALocationAndKeepsItAcrossRestarts() throws Exception {
		LocationInfoDownloadTask task = download("3143244");
		assertNull(task.getError());
		assertEquals("Oslo", task.getInfo().getName());
		// Reloading from storage shows the info was saved; the server's time zone reads back as 1
		// hour.
		LocationInfoCollection.load(Host.getInstance());
		assertEquals(1f, LocationInfoCollection.geti().get("3143244").getServerInfo().getTimeZone(), 0);
	}

	@Test
	public void followsADistrictToItsCity() throws Exception {
		LocationInfoDownloadTask task = download("2647694");
		assertNull(task.getError());
		assertEquals("Haringey", task.getInfo().getName());
		// A district's download also stores its city, so London is present without being
		// downloaded itself.
		assertEquals("London", LocationInfoCollection.geti().get("2643743").getName());
	}

	@Test
	public void marksALandscapeNewToTheHomeLocation() throws Exception {
		// An empty suffix stores London with no landscapes, so the downloaded Thames landscape
		// counts as new to it.
		putLondon("");
		download("2643743");
		LocalLandscapeInfo local = LandscapeInfoCollection.geti().getLocalInfo(THAMES_URL);
		assertTrue(local.isNew());
		assertFalse(local.isNotified());
	}

	@Test
	public void removesTheFilesOfALandscapeWhoseVersionRose() throws Exception {
		// London is stored with the Thames landscape at version 1, and its local files are created
		// before the download brings the server's entry.
		putLondon(", landscapes:{l:{id:'thames', geoname_id:'2643743', v:1}}");
		File files = RemoveLandscapeFilesTask.getLocalFile(THAMES_URL);
		assertTrue(files.mkdirs() && new File(files, "landscape.jpg").createNewFile());
		download("2643743");
		assertFalse(files.exists());
		assertNull(LandscapeInfoCollection.geti().getLocalInfo(THAMES_URL));
	}

	@Test
	public void failsOnErrors() throws Exception {
		assertEquals("location_not_found", download("404").getError().getId());
		assertEquals("id missing in location info response", download("no_id").getError().getMessage());
		YoServer server = YoServer.geti();
		String url = server.baseUrl;
		// The download is pointed at port 1 on the local host, where the test expects no server;
		// finally restores the base URL on the shared YoServer instance for later tests.
		server.baseUrl = "http://127.0.0.1:1/";
		try {
			assertNotNull(download("3143244").getError());
		} finally {
			server.baseUrl = url;
		}
	}

	private static void putLondon(String landscapes) throws Exception {
		// The landscapes text is spliced in before the closing brace, so it must start with a
		// comma when not empty.
		JSONObject node = new JSONObject("{id:'2643743', name:'London', latitude:51.5, longitude:-0.12" + landscapes + "}");
		LocationInfoCollection.geti().put(new LocationInfo(new ServerLocationInfo(node)));
	}
}
