package yo.host.ui.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.SwitchCompat;
import android.widget.GridView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import yo.ServedAppTest;
import yo.app.R;
import yo.host.Host;
import yo.lib.model.landscape.FavoriteLandscapes;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.skyeraser.activity.SkyEraserActivity;

@RunWith(RobolectricTestRunner.class)
public class LandscapeOrganizerActivityTest extends ServedAppTest {
	@Test
	public void opensOnTheHomeLocationWithTheLandscapes() {
		LandscapeOrganizerActivity activity = open();
		SwitchCompat bind = activity.findViewById(R.id.only_for_location_switch);
		assertEquals("Bind landscape and London", bind.getText().toString());
		assertFalse(bind.isChecked());
		GridView grid = activity.findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());
		assertSelected(grid, 0);
	}

	@Test
	public void aPickedLandscapeIsTheResultAndIsKept() {
		LandscapeOrganizerActivity activity = open();
		pick(activity, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("yo.landscape.seaside", shadowOf(activity).getResultIntent().getStringExtra("selectedLandscapeId"));
		assertTrue(activity.isFinishing());
		restart();
		assertEquals("yo.landscape.seaside", new FavoriteLandscapes(RuntimeEnvironment.getApplication()).resolveDefaultId());
		assertSelected((GridView) open().findViewById(R.id.grid), 1);

		activity = open();
		((SwitchCompat) activity.findViewById(R.id.only_for_location_switch)).setChecked(true);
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
		LandscapeOrganizerActivity activity = browse("content://yo.test/files/hills.yla", "hills.yla");
		String localUrl = shadowOf(activity).getResultIntent().getStringExtra("selectedLandscapeId");
		assertEquals("landscape", new String(Files.readAllBytes(new File(Uri.parse(localUrl).getPath()).toPath())));
		assertTrue(localUrl.endsWith("/landscape/hills.yla"));
		assertTrue(activity.isFinishing());

		activity = browse("content://yo.test/files/sky.jpg", "sky.jpg");
		assertOpenedInSkyEraser(activity, "content://yo.test/files/sky.jpg");

		activity = browse("content://yo.test/files/notes.txt", "notes.txt");
		assertEquals("Landscape file must have an .yla extension?", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theGallerysPhotoOpensInTheSkyEraser() {
		LandscapeOrganizerActivity activity = open();
		activity.findViewById(R.id.gallery).performClick();
		ShadowActivity shadow = shadowOf(activity);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertOpenedInSkyEraser(activity, "content://media/external/images/media/7");
	}

	private static LandscapeOrganizerActivity open() {
		LandscapeOrganizerActivity activity = Robolectric.buildActivity(LandscapeOrganizerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void restart() {
		LocationInfoCollection.load(RuntimeEnvironment.getApplication());
	}

	private static void pick(LandscapeOrganizerActivity activity, int position) {
		GridView grid = activity.findViewById(R.id.grid);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void assertSelected(GridView grid, int position) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertEquals(i == position, grid.getChildAt(i).findViewById(R.id.selector).isActivated());
		}
	}

	private static LandscapeOrganizerActivity browse(String uri, final String name) {
		LandscapeOrganizerActivity activity = open();
		shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream("landscape".getBytes()));
		shadowOf(activity.getContentResolver()).setCursor(Uri.parse(uri), new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int index) {
				return name;
			}

			@Override
			public void close() {
			}
		});
		activity.findViewById(R.id.browse).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent request = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		return activity;
	}

	private static void assertOpenedInSkyEraser(Activity activity, String uri) {
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SkyEraserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(uri, intent.getData().toString());
	}
}
