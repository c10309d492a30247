/*
 * toBundle() returns a new, empty Bundle on each call; nothing is written into it.
 */
package yo.host.model.params;

import android.os.Bundle;

/**
 * What the sky eraser is asked to do with a photo.
 */
public class SkyEraserParams {
	public Bundle toBundle() {
		return new Bundle();
	}
}
