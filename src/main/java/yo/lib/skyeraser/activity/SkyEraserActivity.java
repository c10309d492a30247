/*
 * Shows the image at the launching intent's data URI in a plain ImageView that is the whole
 * content view.
 */
package yo.lib.skyeraser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the photo it is given as the intent's data.
 */
public class SkyEraserActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView photo = new ImageView(this);
		photo.setImageURI(getIntent().getData());
		setContentView(photo);
	}
}
