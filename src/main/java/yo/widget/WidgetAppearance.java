/*
 * Holds a widget's look with defaults: white text, an opaque background colour, rounded corners,
 * 0.6 opacity and the "color" icon set; alpha and icon set are read-only.
 */
package yo.widget;

/**
 * How a widget looks: colours, opacity and icons.
 */
public class WidgetAppearance {
	/** The color theme: 0, 1 or 2. */
	public int colorTheme = 1;
	public int textColor = 0xffffffff;
	public int backgroundColor = 0xff203048;
	public boolean roundCorners = true;
	private float myAlpha = 0.6f;
	private String myIconSet = "color";

	public float getAlpha() {
		return myAlpha;
	}

	public String getIconSet() {
		return myIconSet;
	}
}
