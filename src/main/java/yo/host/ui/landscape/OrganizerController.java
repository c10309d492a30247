/*
 * Drives the landscape organizer screen: bindActivity reads the launching intent, picks the
 * location (or its city when it has one) and wires up the bind switch and the browse button. A
 * file picked through the document picker comes back through onActivityResult and is either
 * imported as a landscape package or handed to the sky eraser screen. The chosen landscape id, the
 * switch state and the changed, modified and unlocked flags are shared state. finishWithResult
 * packs them into the result intent, then saves the selection to the location and the favorites.
 * In selection mode the switch is hidden and nothing is saved.
 */
package yo.host.ui.landscape;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import rs.lib.RsRuntime;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.locale.LocaleManager;
import rs.lib.util.IntentUtil;

import yo.app.R;
import yo.host.Host;
import yo.host.model.params.SkyEraserParams;
import yo.lib.model.landscape.FavoriteLandscapes;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.skyeraser.activity.SkyEraserActivity;
import yo.lib.stage.landscape.LandscapeImportTask;

public class OrganizerController {
	private LandscapeOrganizerActivity activity;
	private String landscapeId;

	private boolean selectionMode;
	private LocationInfo info;
	/**
	 * Shared model object; saveSelection writes the default id here and applies it.
	 */
	private FavoriteLandscapes favorites = Host.getInstance().getModel().getFavoriteLandscapes();
	public Signal changeEvent = new Signal();

	private SwitchCompat bindSwitch;
	/**
	 * modified, changed and unlocked are reported to the caller in the result intent; only changed
	 * decides whether saveIfChanged saves.
	 */
	private boolean modified;
	private boolean changed;
	private boolean unlocked;
	private boolean galleryDiscovery;

	/**
	 * Must run before any other method, because the others use the activity, the location info and
	 * the switch set up here.
	 */
	public void bindActivity(LandscapeOrganizerActivity act) {
		this.activity = act;
		Intent intent = activity.getIntent();

		galleryDiscovery = act.getIntent().getBooleanExtra("extra_gallery_and_camera_buttons_discovery", false);
		if (galleryDiscovery) {
			RsRuntime.getInstance().analytics.logEvent("lo_discovery_create", new Bundle());
		}
		selectionMode = intent.getBooleanExtra("extra_landscape_selection_mode", false);

		// Without an explicit location id, the currently selected location is resolved through the
		// location manager.
		String locationId = intent.getStringExtra("resolvedLocationId");
		if (locationId == null) {
			LocationManager locationManager = Host.getInstance().getModel().getLocationManager();
			String selectedId = locationManager.getSelectedId();
			String resolvedLocationId = locationManager.resolveId(selectedId);
			info = LocationInfoCollection.geti().get(resolvedLocationId);
		} else {
			info = LocationInfoCollection.geti().get(locationId);
		}

		// prefer the info of the location's city when there is one
		String cityId = info.getServerInfo().getCityId();
		if (cityId != null) {
			info = LocationInfoCollection.geti().get(cityId);
		}

		bindSwitch = (SwitchCompat) activity.findViewById(R.id.only_for_location_switch);
		bindSwitch.setText(LocaleManager.translate("Bind landscape and {0}", new String[]{info.getName()}));
		bindSwitch.setVisibility(selectionMode ? View.GONE : View.VISIBLE);

		String id = info.getLandscapeId();
		// The switch starts on only when the location already has its own landscape, that is, a
		// non-empty id other than "#global".
		boolean isChecked = !"#global".equals(id)
				&& !TextUtils.isEmpty(id);
		bindSwitch.setChecked(isChecked);

		if (!selectionMode) {
			bindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Toggling also counts as a change, so finishing later saves the selection
					// even when no landscape was picked.
					applyLandscapeSelection(isChecked);
					changed = true;
				}
			});
		}

		final View browse = activity.findViewById(R.id.browse);
		browse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				browse();
			}
		});
		// The browse button is made visible only on KitKat or later, and only when some app can
		// handle the open-document intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent openDocumentIntent = createOpenDocumentIntent();
			boolean canBrowse = IntentUtil.isResolvable(activity, openDocumentIntent);
			if (canBrowse) {
				browse.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 4 is the request code that browse uses.
		if (requestCode == 4) {
			handlePickedFile(data);
		}
	}

	private void handlePickedFile(Intent intent) {
		if (intent == null || intent.getData() == null) {
			return;
		}
		Uri uri = intent.getData();
		String name = null;
		boolean valid = true;
		boolean mustImport = false;

		// The display name is queried from the content resolver; if the cursor is null or empty,
		// or the name is empty, the file stays valid and goes to the sky eraser.
		Cursor returnCursor = activity.getContentResolver().query(uri, null, null, null, null);
		if (returnCursor != null) {
			 if (returnCursor.moveToFirst()) {
				 int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				 name = returnCursor.getString(nameIndex);
				 if (!TextUtils.isEmpty(name)) {
					 // An .yla package is imported only for content uris; with any other scheme it
					 // falls through to the sky eraser like an image.
					 if (name.endsWith(".yla")) {
						 mustImport = uri.getScheme().startsWith(ContentResolver.SCHEME_CONTENT);
					 } else if (!name.endsWith(".jpeg") && !name.endsWith(".jpg") && !name.endsWith(".png")) {
						 valid = false;
					 }
				 }
			 }

			returnCursor.close();
		}
		if (!valid) {
			Toast.makeText(activity, LocaleManager.translate("Landscape file must have an .yla extension?"), Toast.LENGTH_SHORT).show();
			return;
		}
		if (mustImport) {
			showImportProgress();
			final LandscapeImportTask task = new LandscapeImportTask(uri);
			task.onFinishSignal.add(new EventListener() {
				@Override
				public void onEvent(Event event) {
					// The listener removes itself first so that it runs only once for this task.
					task.onFinishSignal.remove(this);
					hideImportProgress();
					if (task.getError() != null) {
						Toast.makeText(activity, task.getError().getMessage(), Toast.LENGTH_SHORT).show();
						return;
					}
					// On success the imported landscape becomes the selection, and the screen
					// finishes right away and reports it as modified.
					String localUrl = task.getResultUri().toString();
					setLandscapeId(localUrl);
					setModified(true);
					finishWithResult(localUrl, null);
				}
			});
			task.start();
		} else {
			openInSkyEraser(uri, false, false);
		}
	}

	/**
	 * Starts the sky eraser with request code 8, passing default SkyEraserParams as a bundle and
	 * the photo uri as the intent data.
	 */
	public void openInSkyEraser(Uri uri, boolean discovery, boolean isCamera) {
		if (isGalleryDiscovery()) {
			RsRuntime.getInstance().analytics.logEvent("lo_discovery_open_photo_in_se", new Bundle());
		}
		SkyEraserParams params = new SkyEraserParams();
		Bundle b = params.toBundle();

		Intent intent = new Intent(activity, SkyEraserActivity.class);
		intent.setAction("yo.skyeraser.activity.ACTION_OPEN_NEW_PHOTO");
		intent.setData(uri);

		if (b != null) {
			intent.putExtra("extra_params", b);
		}

		// remove source photo once it is opened in skyeraser
		intent.putExtra("param_remove_source", discovery);
		intent.putExtra("discovery", discovery);
		intent.putExtra("extra_is_camera_photo", isCamera);
		activity.startActivityForResult(intent, 8);
	}

	private void hideImportProgress() {
		activity.hideProgress();
	}

	private void showImportProgress() {
		activity.showProgress();
	}

	private void applyLandscapeSelection(boolean isLandscapeForLocation) {
		// When bound to the location it takes the location's resolved landscape; when unbound it
		// takes the favorites' default; changeEvent listeners are told in both cases.
		if (isLandscapeForLocation) {
			landscapeId = info.resolveLandscapeId();
		} else {
			landscapeId = favorites.resolveDefaultId();
		}
		changeEvent.dispatch(null);
	}

	public void setLandscapeId(String id) {
		this.landscapeId = id;
	}

	public String getLandscapeId() {
		return landscapeId;
	}

	public LocationInfo getLocation() {
		return info;
	}

	/**
	 * Persists the current choice to the shared models; in selection mode the location and
	 * favorites are left untouched.
	 */
	public void saveSelection() {
		if (selectionMode) {
			return;
		}
		if (bindSwitch.isChecked()) {
			info.setLandscapeId(landscapeId);
		} else {
			// Unbinding marks the location as following the global default and makes the current
			// landscape that default.
			info.setLandscapeId("#global");
			favorites.setDefaultId(landscapeId);
		}
		favorites.apply();
	}

	public void saveIfChanged() {
		if (changed) {
			saveSelection();
		}
	}

	public boolean isChanged() {
		return changed;
	}

	public void browse() {
		Intent intent = createOpenDocumentIntent();
		activity.startActivityForResult(intent, 4);
	}

	private Intent createOpenDocumentIntent() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

		// Filter to only show results that can be "opened", such as a
		// file (as opposed to a list of contacts or timezones)
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		// Accept landscape files and images
		intent.setType("*/*");

		Bundle b = new Bundle();
		b.putStringArray(Intent.EXTRA_MIME_TYPES, new String[] {"application/*", "image/*"});
		intent.putExtras(b);

		return intent;
	}

	public void finishWithResult(String localUrl, String name) {
		finishWithResult(localUrl, name, Activity.RESULT_OK);
	}

	/**
	 * Packs the selection and flags for the caller, saves the selection and closes the activity.
	 */
	public void finishWithResult(String localUrl, String name, int resultCode) {
		Intent intent = new Intent();
		intent.putExtra("selectedLandscapeId", localUrl);
		intent.putExtra("extra_landscape_name", name);
		intent.putExtra("extra_landscape_modified", modified);
		intent.putExtra("extra_landscape_unlocked", unlocked);
		intent.putExtra("extra_gallery_and_camera_buttons_discovery", galleryDiscovery);
		// With no new url but a toggled switch, the result is forced to RESULT_OK and carries the
		// id chosen by applyLandscapeSelection, overriding resultCode.
		if ((localUrl == null) && isChanged()) {
			// force activity to think that landscape is selected
			intent.putExtra("extra_landscape_modified", true);
			intent.putExtra("selectedLandscapeId", getLandscapeId());
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			activity.setResult(resultCode, intent);
		}
		// Runs on every finish, not only when something changed, so any landscapeId set before
		// this point is written.
		saveSelection();
		activity.finish();
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public void setGalleryDiscovery(boolean galleryDiscovery) {
		this.galleryDiscovery = galleryDiscovery;
	}

	public boolean isGalleryDiscovery() {
		return galleryDiscovery;
	}
}
