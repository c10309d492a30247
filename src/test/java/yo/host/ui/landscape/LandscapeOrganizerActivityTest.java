/*
 * Checks the landscape organizer against the running app, with London as home: which landscape is
 * selected, how the location switch binds a landscape, what picking, browsing and the gallery
 * return, and what survives a reload. Each test opens the activity through open, acts on its views
 * and reads the result through the activity's shadow. restart reloads the stored collections, so a
 * reopened activity shows only what was persisted. Browsing is served by the nested Documents
 * provider.
 */
package yo.host.ui.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import yo.ServedAppTest;
import yo.TestServer;
import yo.app.R;
import yo.host.Host;
import yo.lib.model.landscape.FavoriteLandscapes;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.skyeraser.activity.SkyEraserActivity;
import yo.lib.stage.landscape.LandscapeInfoCollection;

@RunWith(RobolectricTestRunner.class)
public class LandscapeOrganizerActivityTest extends ServedAppTest {
	@Test
	public void opensOnTheHomeLocationWithTheLandscapes() {
		LandscapeOrganizerActivity activity = open();
		SwitchCompat bind = activity.findViewById(R.id.only_for_location_switch);
		assertEquals("Bind landscape and London", bind.getText().toString());
		assertFalse(bind.isChecked());
		GridView grid = activity.findViewById(R.id.grid);
		// The grid starts with four built-in landscapes; an imported file becomes a fifth, at
		// position 4.
		assertEquals(4, grid.getAdapter().getCount());
		assertSelected(grid, 0);
	}

	@Test
	public void theSwitchBindsTheLandscapeThatTheLocationShows() throws Exception {
		LandscapeOrganizerActivity activity = open();
		((SwitchCompat) activity.findViewById(R.id.only_for_location_switch)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		// With the switch on, the selection moves to the landscape that London's own info names,
		// at position 3.
		assertSelected((GridView) activity.findViewById(R.id.grid), 3);
		activity.onBackPressed();
		// Leaving through back returns the selected landscape's id, here the Thames landscape URL
		// that London's info carries.
		assertEquals("http://landscape.weatherapp.example/l/thames", shadowOf(activity).getResultIntent().getStringExtra("selectedLandscapeId"));
		restart();
		activity = open();
		// After the reload the switch is still on, so the binding was stored with London's info.
		assertTrue(((SwitchCompat) activity.findViewById(R.id.only_for_location_switch)).isChecked());
		assertSelected((GridView) activity.findViewById(R.id.grid), 3);

		// Mumbai has no landscape of its own: it shows, and binds, the global default.
		TestServer.download("1275339");
		// The location comes from the resolvedLocationId extra; Mumbai's info is downloaded first
		// so the activity has it to read.
		Intent mumbai = new Intent().putExtra("resolvedLocationId", "1275339");
		activity = open(mumbai);
		((SwitchCompat) activity.findViewById(R.id.only_for_location_switch)).setChecked(true);
		activity.onBackPressed();
		assertEquals(FavoriteLandscapes.DEFAULT_ID, shadowOf(activity).getResultIntent().getStringExtra("selectedLandscapeId"));
		restart();
		activity = open(mumbai);
		assertTrue(((SwitchCompat) activity.findViewById(R.id.only_for_location_switch)).isChecked());
		// The bound global default shows at position 0, the same place a fresh home location
		// selects.
		assertSelected((GridView) activity.findViewById(R.id.grid), 0);
	}

	@Test
	public void aPickedLandscapeIsTheResultAndIsKept() {
		LandscapeOrganizerActivity activity = open();
		// A click on a grid item chooses it at once: the activity sets RESULT_OK with the id and
		// finishes.
		pick(activity, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("yo.landscape.seaside", shadowOf(activity).getResultIntent().getStringExtra("selectedLandscapeId"));
		assertTrue(activity.isFinishing());
		restart();
		// With the switch off, the pick is also kept as the global default landscape.
		assertEquals("yo.landscape.seaside", new FavoriteLandscapes(RuntimeEnvironment.getApplication()).resolveDefaultId());
		assertSelected((GridView) open().findViewById(R.id.grid), 1);

		activity = open();
		((SwitchCompat) activity.findViewById(R.id.only_for_location_switch)).setChecked(true);
		// With the switch on, the pick is bound to London instead: it is stored as London's
		// landscape id while the global default stays the seaside landscape.
		pick(activity, 2);
		restart();
		assertEquals("yo.landscape.valley", LocationInfoCollection.geti().get("2643743").getLandscapeId());
		activity = open();
		assertTrue(((SwitchCompat) activity.findViewById(R.id.only_for_location_switch)).isChecked());
		assertSelected((GridView) activity.findViewById(R.id.grid), 2);
		assertEquals("yo.landscape.seaside", Host.getInstance().getModel().getFavoriteLandscapes().resolveDefaultId());
	}

	@Test
	public void browseImportsAYlaFileOpensAPhotoAndRefusesOtherFiles() throws Exception {
		// Registers Documents under the authority yo.test, which the content URIs delivered by
		// browse name.
		Robolectric.setupContentProvider(Documents.class, "yo.test");
		LandscapeOrganizerActivity activity = browse("alpine.yla");
		String localUrl = shadowOf(activity).getResultIntent().getStringExtra("selectedLandscapeId");
		// An imported .yla file is copied into the app's landscape directory; the returned id is a
		// file URI whose file holds the provider's bytes.
		assertEquals("landscape", new String(Files.readAllBytes(new File(Uri.parse(localUrl).getPath()).toPath())));
		assertTrue(localUrl.endsWith("/landscape/alpine.yla"));
		assertTrue(activity.isFinishing());
		restart();
		GridView grid = open().findViewById(R.id.grid);
		// After the reload the imported landscape follows the four built-ins and is selected as
		// the last pick.
		assertEquals(localUrl, ((LandscapeOrganizerActivity.LandscapeInfo) grid.getAdapter().getItem(4)).id);
		assertSelected(grid, 4);

		activity = browse("cliff.jpg");
		// A photo is not imported but handed to the sky eraser with its content URI unchanged.
		Intent photo = assertOpenedInSkyEraser(activity, "content://yo.test/cliff.jpg");
		Activity eraser = Robolectric.buildActivity(SkyEraserActivity.class, photo).setup().get();
		ImageView shown = (ImageView) ((ViewGroup) eraser.findViewById(android.R.id.content)).getChildAt(0);
		// The drawable is decoded from the JPEG the provider copies in, which shows that the
		// eraser could read the URI.
		assertNotNull(shown.getDrawable());

		activity = browse("notes.txt");
		// A text file is refused with a toast, and the organizer stays open.
		assertEquals("Landscape file must have an .yla extension?", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theGallerysPhotoOpensInTheSkyEraser() {
		LandscapeOrganizerActivity activity = open();
		activity.findViewById(R.id.gallery).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// Answers the request the gallery button started with a media image URI.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertOpenedInSkyEraser(activity, "content://media/external/images/media/7");
	}

	private static LandscapeOrganizerActivity open() {
		return open(null);
	}

	/**
	 * A null intent leaves Robolectric to supply its default one, and the activity then shows the
	 * home location; idling afterwards runs posted work so the grid has its children before any
	 * check.
	 */
	private static LandscapeOrganizerActivity open(Intent intent) {
		LandscapeOrganizerActivity activity = Robolectric.buildActivity(LandscapeOrganizerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void restart() {
		// Reloads the location infos from the application's storage and reinitialises the
		// landscape collection, so checks after it see only what the activity saved.
		LocationInfoCollection.load(RuntimeEnvironment.getApplication());
		LandscapeInfoCollection.init();
	}

	private static void pick(LandscapeOrganizerActivity activity, int position) {
		GridView grid = activity.findViewById(R.id.grid);
		// The child view at the position is clicked, with the position also given as item id; only
		// children already laid out can be picked.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void assertSelected(GridView grid, int position) {
		// Every laid-out child is checked, so exactly the one at position has its selector
		// activated and no other.
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertEquals(i == position, grid.getChildAt(i).findViewById(R.id.selector).isActivated());
		}
	}

	/**
	 * Picks the file through the document provider, as a picker gives it.
	 */
	private static LandscapeOrganizerActivity browse(String name) {
		LandscapeOrganizerActivity activity = open();
		activity.findViewById(R.id.browse).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// The browse button must ask for a document through ACTION_OPEN_DOCUMENT; the reply names
		// the file under the test provider's authority.
		Intent request = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://yo.test/" + name)));
		return activity;
	}

	private static Intent assertOpenedInSkyEraser(Activity activity, String uri) {
		// Takes the next activity started for a result, so each call consumes one start.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SkyEraserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(uri, intent.getData().toString());
		return intent;
	}

	/**
	 * A document provider: alpine.yla, cliff.jpg and notes.txt, each under its display name.
	 */
	public static class Documents extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
			cursor.addRow(new Object[]{uri.getLastPathSegment()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Each open rewrites the file in the cache directory, so repeated opens give the same
			// content.
			File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
			try {
				if (uri.getLastPathSegment().endsWith(".jpg")) {
					// A .jpg name gets a real JPEG from the app's thumbnail assets, so it can be
					// decoded; any other name gets the text "landscape".
					Files.copy(new File("src/main/assets/landscape/thumb/landscape_thumb_valley.jpg").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} else {
					Files.write(file.toPath(), "landscape".getBytes());
				}
			} catch (IOException e) {
				// openFile may only throw FileNotFoundException, so a copy or write failure is
				// wrapped in one.
				throw new FileNotFoundException(e.toString());
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations are not used by these tests and return null or zero.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
