/*
 * Supplies the landscape grid's cells: each cell is sized from the width given to setItemWidth,
 * shows a label and a rounded thumbnail loaded with Picasso, and marks the one selected position.
 * Built-in landscapes take their thumbnail from the app assets, while other ids map to a cached
 * thumbnail file or to a remote thumb.jpg. Every load, whether it succeeds or fails, is reported
 * back by url, and once two distinct urls have finished the adapter dispatches changeEvent.
 * setItemWidth has to run before cells are drawn, because it sets the cell size and the
 * transformation passed to Picasso.
 */
package yo.host.ui.landscape;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rs.lib.RsLog;
import rs.lib.event.Signal;

import yo.app.R;
import yo.lib.radar.utils.LayoutUtils;
import yo.lib.skyeraser.core.DirectoryResolver;
import yo.lib.ui.RoundedTransformation;

public class LandscapeGridAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<LandscapeOrganizerActivity.LandscapeInfo> items;
	private final int cornerRadius;
	private final int strokeWidth;
	private final int defaultId;
	private int itemWidth;
	private int itemHeight;
	private int selectedPosition = -1;
	private RoundedTransformation roundedTransform;

	/**
	 * Urls whose load has finished, by success or error; the set is never cleared, so each url
	 * counts once for the adapter's lifetime.
	 */
	private Set<String> loadedUrls = new HashSet<String>();
	/**
	 * Keyed by url, so a repeated load of the same url replaces the stored callback.
	 */
	private Map<String, ThumbnailCallback> callbacks = new HashMap<String, ThumbnailCallback>();
	public Signal changeEvent = new Signal();
	/**
	 * changeEvent fires when the number of finished distinct urls reaches this value.
	 */
	private int expectedLoadCount = 2;
	private final DirectoryResolver cacheResolver;
	private final float aspectRatio;

	public LandscapeGridAdapter(Context context, List<LandscapeOrganizerActivity.LandscapeInfo> landscapes) {
		items = landscapes;
		inflater = LayoutInflater.from(context);

		aspectRatio = 1.41f;
		cacheResolver = new DirectoryResolver(context);
		defaultId = -1;
		cornerRadius = LayoutUtils.convertDipToPixels(context, 5);
		strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_selection_stroke_width);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LandscapeOrganizerActivity.LandscapeInfo item = (LandscapeOrganizerActivity.LandscapeInfo) getItem(position);
		// The picture is inset by the selection stroke on each side; a 300 by 212 px cell with a 4
		// px stroke gives a 292 by 204 picture.
		int w = itemWidth - strokeWidth * 2;
		int h = itemHeight - strokeWidth * 2;
		ImageView picture;
		// Only freshly inflated cells get their sizes set; a recycled cell keeps the sizes it was
		// given when it was inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.landscape_organizer_grid_item, parent, false);
			view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));

			picture = (ImageView) view.findViewById(R.id.picture);
			// fit inside parent
			ViewGroup.LayoutParams params = picture.getLayoutParams();
			params.width = w;
			params.height = h;
			picture.setLayoutParams(params);
		} else {
			picture = (ImageView) view.findViewById(R.id.picture);
		}

		View selector = view.findViewById(R.id.selector);
		selector.setActivated(position == selectedPosition);
		String id = item.id;

		if (item.isBuiltin()) {
			// Takes the part after the last dot, so "a.b.forest" gives "forest"; an id with no dot
			// is used whole.
			String lowerCaseId = id.substring(id.lastIndexOf(".") + 1, id.length());
			String thumbFileName = "landscape/thumb/landscape_thumb_" + lowerCaseId + ".jpg";
			String url = "file:///android_asset/" + thumbFileName;
			loadThumbnail(parent.getContext(), url, picture);
		} else {
			String cacheDir = cacheResolver.getDirectoryPath(3);
			String path = Uri.parse(id).getLastPathSegment();
			// The cache directory path plus the id's last path segment names the locally stored
			// thumbnail.
			File f = new File(cacheDir + File.separator + path + ".thumb_new2");
			String url = "file://" + f.getAbsolutePath();
			// Remote ids skip the cache file and load the thumbnail stored next to the landscape
			// on the server.
			if (id.startsWith("http") || id.startsWith("https")) {
				url = id + "/thumb.jpg";
			}

			loadThumbnail(parent.getContext(), url, picture);
		}
		TextView label = (TextView) view.findViewById(R.id.text);
		label.setText(item.name);
		return view;
	}

	private void loadThumbnail(Context context, String url, ImageView picture) {
		ThumbnailCallback callback = new ThumbnailCallback(url);
		callbacks.put(url, callback);

		Picasso picasso =  Picasso.with(context);
		if (RsLog.isDebug) {
			picasso.setIndicatorsEnabled(true);
		}

		picasso.load(url)
				.placeholder(R.drawable.landscape_thumb_placeholder)
				.fit()
				.transform(roundedTransform)
				.into(picture, callback);
	}

	/**
	 * Sets the position of the selected item.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}


	public void setItemWidth(int width) {
		itemWidth = width;
		// Height follows the fixed 1.41 ratio and is truncated: a width of 300 gives 212.
		itemHeight = (int) (itemWidth / aspectRatio);
		roundedTransform = new RoundedTransformation(cornerRadius, 0);
	}

	private class ThumbnailCallback implements Callback {

		private final String url;

		public ThumbnailCallback(String url) {
			this.url = url;
		}

		@Override
		public void onSuccess() {
			onThumbnailLoaded(url);
		}

		@Override
		public void onError() {
			onThumbnailLoaded(url);
		}

	}

	/**
	 * Duplicates return early, so together with the size check below the event is dispatched at
	 * most once, when the second distinct url finishes.
	 */
	private void onThumbnailLoaded(String url) {
		if (loadedUrls.contains(url)) {
			return;
		}
		loadedUrls.add(url);

		if (expectedLoadCount == loadedUrls.size()) {
			changeEvent.dispatch(null);
		}
	}
}
