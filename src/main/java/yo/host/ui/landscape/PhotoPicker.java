/*
 * Opens a chooser over the gallery's image picker and starts it for a result with requestCode, so
 * the outcome arrives in the activity's onActivityResult.
 */
package yo.host.ui.landscape;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import rs.lib.locale.LocaleManager;

public class PhotoPicker {
    private Activity activity;

	/**
	 * Set this before calling pickPhoto; the default of 0 is sent unchanged.
	 */
	public int requestCode = 0;

	private PickListener listener;

	private String title;

	public interface PickListener {
	}

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public void pickPhoto() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Always empty, so the chooser lists only the apps that answer the pick intent.
		List<Intent> intentList = new ArrayList<Intent>();
		Intent chooserIntent = Intent.createChooser(pickIntent, LocaleManager.translate("Photo source"));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
        activity.startActivityForResult(chooserIntent, requestCode);
    }

    public void release() {
    }

    public void setListener(PickListener listener) {
        this.listener = listener;
    }

	public void setTitle(String title) {
		this.title = title;
	}
}
