package yo.host.model.params;

import android.os.Bundle;

/**
 * What the sky eraser is asked to do with a photo.
 */
public class SkyEraserParams {
	/** Whether the sky eraser opens the photo for a new landscape, rather than an edit. */
	public boolean newLandscape = true;

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("newLandscape", newLandscape);
		return bundle;
	}
}
