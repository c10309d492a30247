/*
 * Builds one forecast time-bar cell's RemoteViews from public fields: time text, temperature,
 * weather icon and background, then the click intent. Highlighted cells draw a tinted image at the
 * cell's alpha, and other cells paint plain background colours.
 */
package yo.widget.forecast.cells;

import android.app.PendingIntent;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.RemoteViews;

import yo.app.R;
import yo.widget.WidgetIcons;
import yo.widget.remote.RemoteViewsUtil;

public class TimeCell extends LayoutCell {
	public CharSequence timeText;
	public int cellBackground;
	
	public CharSequence tempText;
	
	public int iconIndex;
	public String iconSet;
	/**
	 * Null keeps the layout's own text colours.
	 */
	public Integer textColor;
	/**
	 * Null leaves every background colour as the layout has it.
	 */
	public Integer backgroundColor;
	@DrawableRes public int backgroundRes;
	public boolean highlighted;
	public float alpha;
	
	public PendingIntent clickIntent;
	
	@Override
	public RemoteViews build() {
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		bindTime(views);
		bindTemperature(views);
		bindIcon(views);
		bindBackground(views);
		
		// The parent color is skipped for highlighted cells, whose tinted image supplies the
		// color.
		if(backgroundColor != null && !highlighted) {
			RemoteViewsUtil.setBackgroundColor(views, R.id.cell_parent, backgroundColor);
		}
		
		views.setOnClickPendingIntent(R.id.cell, clickIntent);
		// Runs last, so this colour on R.id.cell comes after any alpha and colour filter from
		// bindBackground.
		RemoteViewsUtil.setBackgroundColor(views, R.id.cell, cellBackground);
		return views;
	}
	
	private void bindTime(RemoteViews views) {
		// Only an empty string hides the time, so null still leaves the view visible.
		boolean visible = !"".equals(timeText);
		views.setViewVisibility(R.id.time, visible ? View.VISIBLE : View.GONE);
		views.setTextViewText(R.id.time, timeText);

		if(this.textColor != null) {
			// The time text is drawn at alpha 128 of 255. When highlighted at alpha 0.4 or less,
			// the text alpha becomes min(1 - alpha, 0.9) × 255. For example, 0.3 gives 179 and
			// 0.05 gives 230.
			int colorValue = 128;
			if(highlighted && alpha <= 0.4f) {
				float a1 = alpha;
				float b = Math.min(1 - a1, 0.9f);
				colorValue = Math.round(255*b);
			}
			// The alpha fills the top byte; 230 << 24 is a negative int, which is still a valid
			// ARGB value.
			int argb = colorValue<<24;
			argb |= (this.textColor & 0x00ffffff);
			views.setTextColor(R.id.time, argb);
		}
	}


	private void bindTemperature(RemoteViews views) {
		boolean temperatureTextVisible = tempText != null;
		if(temperatureTextVisible) {
			views.setTextViewText(R.id.t, tempText);
			if(this.textColor != null) {
				// The temperature gets the colour as given, alpha included, unlike the time.
				views.setTextColor(R.id.t, this.textColor);
			}
			views.setViewVisibility(R.id.t, View.VISIBLE);
		} else {
			// INVISIBLE keeps the temperature's space when there is no text.
			views.setViewVisibility(R.id.t, View.INVISIBLE);
		}
	}

	private void bindIcon(RemoteViews views) {
		// iconIndex both shows the icon, when above 0, and picks it.
		boolean iconVisible = iconIndex > 0;
		views.setViewVisibility(R.id.i, iconVisible ? View.VISIBLE : View.INVISIBLE);
		if(iconVisible) {
			// setIcon checks the index again and sets visibility again; the drawable depends only
			// on the index.
			WidgetIcons.setIcon(views, R.id.i, iconSet, iconIndex);
		}
	}

	protected void bindBackground(RemoteViews views) {
		if(highlighted) {
			// A highlighted cell draws its image tinted with the background color made opaque, at
			// the cell's alpha.
			views.setInt(R.id.cell, "setAlpha", (int)(255*alpha));
			// OR-ing in 0xff << 24 makes the tint opaque, so the cell's transparency comes only
			// from setAlpha.
			if(backgroundColor != null) views.setInt(R.id.cell, "setColorFilter", backgroundColor | (0xff<<24));
			views.setImageViewResource(R.id.cell, backgroundRes);
		} else if(backgroundColor != null) {
			// Non-highlighted cells colour both the day container and the cell root.
			views.setInt(R.id.day_container, "setBackgroundColor", backgroundColor);
			RemoteViewsUtil.setBackgroundColor(views, R.id.cell_root, backgroundColor);
		}
	}
	
}
