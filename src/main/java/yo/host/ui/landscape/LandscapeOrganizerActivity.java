/*
 * Lists landscapes in a grid: builtin ones first, then the location's server landscapes, then any
 * other known landscapes not yet listed, all held in items, which indexOf() searches by id. The
 * OrganizerController owns the location, the current landscape id and the result. The activity
 * marks the selected item, hands clicks to the controller and moves the mark when changeEvent
 * fires. A photo chosen through PhotoPicker goes to the sky eraser, and other activity results go
 * to the controller.
 */
package yo.host.ui.landscape;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import yo.app.R;
import yo.host.Host;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.ServerLocationInfo;

/**
 * The landscape organizer: a grid of the builtin landscapes, the location's from the server and
 * those the app knows, with the selected one marked. A picked landscape is the result.
 */
public class LandscapeOrganizerActivity extends Activity {
	private static final String[][] BUILTIN = {{"yo.landscape.village", "Village"}, {"yo.landscape.seaside", "Seaside"}, {"yo.landscape.valley", "Valley"}};
	/**
	 * Request code for the gallery pick, checked in onActivityResult to route the photo.
	 */
	private static final int PHOTO_REQUEST = 5;
	private final OrganizerController controller = new OrganizerController();
	private final List<LandscapeInfo> items = new ArrayList<LandscapeInfo>();
	private LandscapeGridAdapter adapter;
	private PhotoPicker photoPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landscape_organizer);
		// Bound before anything below reads controller.getLocation().
		controller.bindActivity(this);
		for (String[] builtin : BUILTIN) {
			items.add(new LandscapeInfo(builtin[0], builtin[1], true));
		}
		ServerLocationInfo.LandscapeItem[] serverItems = controller.getLocation().getServerInfo().getLandscapeItems();
		// The loop condition also covers a null array, so a location without server landscapes
		// adds nothing here.
		for (int i = 0; serverItems != null && i < serverItems.length; i++) {
			// A server entry's id is LANDSCAPE_SERVER_URL followed by its short id.
			items.add(new LandscapeInfo(LocationInfo.LANDSCAPE_SERVER_URL + serverItems[i].shortId, serverItems[i].name, false));
		}
		for (yo.lib.stage.landscape.LandscapeInfo known : yo.lib.stage.landscape.LandscapeInfoCollection.geti().getAll()) {
			// Ids already listed are skipped, so a builtin or server landscape that is also known
			// appears once.
			if (indexOf(known.getId()) == -1) {
				// The name is the id's last path segment; e.g. an id ending in "/beach" is named
				// "beach".
				items.add(new LandscapeInfo(known.getId(), Uri.parse(known.getId()).getLastPathSegment(), false));
			}
		}
		// The switch's state at creation decides which id gets the mark: the location's own
		// landscape or the default favorite.
		boolean bound = ((SwitchCompat) findViewById(R.id.only_for_location_switch)).isChecked();
		String selectedId = bound ? controller.getLocation().resolveLandscapeId()
				: Host.getInstance().getModel().getFavoriteLandscapes().resolveDefaultId();
		GridView grid = findViewById(R.id.grid);
		View content = (View) grid.getParent();
		adapter = new LandscapeGridAdapter(this, items);
		// Each item gets a third of the screen width less the content view's side padding; e.g.
		// (1080 - 24 - 24) / 3 = 344 px.
		adapter.setItemWidth((getResources().getDisplayMetrics().widthPixels - content.getPaddingLeft() - content.getPaddingRight()) / 3);
		// An id that is not in the list gives -1.
		adapter.setSelectedPosition(indexOf(selectedId));
		grid.setAdapter(adapter);
		// The switch changes the controller's landscape: the grid marks it.
		controller.changeEvent.add(new EventListener() {
			@Override
			public void onEvent(Event event) {
				// Looks up the controller's landscape again and redraws the grid.
				adapter.setSelectedPosition(indexOf(controller.getLandscapeId()));
				adapter.notifyDataSetChanged();
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LandscapeInfo item = items.get(position);
				// The controller's landscape is set first; the result then carries the same id and
				// name.
				controller.setLandscapeId(item.id);
				controller.finishWithResult(item.id, item.name);
			}
		});
		photoPicker = new PhotoPicker(this);
		photoPicker.requestCode = PHOTO_REQUEST;
		findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				photoPicker.pickPhoto();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful gallery pick with a URI goes to the sky eraser; a cancelled pick falls
		// through to the controller.
		if (requestCode == PHOTO_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
			controller.openInSkyEraser(data.getData(), false, false);
			return;
		}
		controller.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A change of the switch is kept and returned; otherwise nothing is.
	 */
	@Override
	public void onBackPressed() {
		if (controller.isChanged()) {
			controller.finishWithResult(null, null);
			return;
		}
		super.onBackPressed();
	}

	private int indexOf(String landscapeId) {
		for (int i = 0; i < items.size(); i++) {
			// A null id never matches, since equals() is called on the item's id.
			if (items.get(i).id.equals(landscapeId)) return i;
		}
		return -1;
	}

	public void showProgress() {
		// The progress view is shown and hidden by whoever calls these; nothing in this class
		// calls them.
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	/**
	 * A landscape in the grid; builtin ids end in ".<name>".
	 */
	public static class LandscapeInfo {
		public final String id;
		public final String name;
		private final boolean myIsBuiltin;

		public LandscapeInfo(String id, String name, boolean builtin) {
			this.id = id;
			this.name = name;
			myIsBuiltin = builtin;
		}

		public boolean isBuiltin() {
			return myIsBuiltin;
		}
	}
}
