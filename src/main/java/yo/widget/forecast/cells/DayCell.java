/*
 * Turns values stored through its setters into one RemoteViews cell for a forecast row. build
 * inflates layoutId, fills the day name, temperature and weather icon, then sets the background,
 * click target and colors. useImage picks one of two background paths: a tinted, alpha-scaled
 * image in R.id.day, or flat colors on the container and root. Every setter only stores a value,
 * so all of them must be called before build; context and layoutId come from LayoutCell.
 */
package yo.widget.forecast.cells;

import android.app.PendingIntent;
import android.view.View;
import android.widget.RemoteViews;

import yo.app.R;
import yo.lib.radar.utils.LayoutUtils;
import yo.widget.WidgetIcons;
import yo.widget.remote.RemoteViewsUtil;

public class DayCell extends LayoutCell {
    public String iconSet;
    public boolean visible = true;
    public int iconId;

    protected CharSequence dayName;
    protected CharSequence temperatureText;
    protected boolean showDay;
    protected PendingIntent clickIntent;
    protected int imageResId;
    /**
     * These two text sizes are applied only when the cell is smaller than sizeLimitDp; see
     * bindViews.
     */
    protected int temperatureTextSize = 12;
    protected int dayNameTextSize = 10;
    protected int size = 0;
    protected int sizeLimitDp = -1;
    /**
     * Boxed so that null skips the cell_root color in build; in image mode the same value is the
     * tint color.
     */
    protected Integer backgroundColor = 0;
    protected int dayBackgroundColor;
    protected boolean useImage;
    protected Integer textColor;

    private boolean useSelectedColor;
    private boolean roundCorners;
    private boolean optionB;
    private int selectedColor;
    private float alpha;


    @Override
    public RemoteViews build() {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        bindViews(views);
        applyBackground(views, showDay);
        // Without an intent the container gets no click handler.
        if (clickIntent != null)
            views.setOnClickPendingIntent(R.id.day_container, clickIntent);

        if (showDay) {
            // dayBackgroundColor is applied to R.id.day after applyBackground has already set up that
            // view.
            RemoteViewsUtil.setBackgroundColor(views, R.id.day, dayBackgroundColor);
        }
        // In image mode the root color is skipped, because applyBackground already used
        // backgroundColor as the image tint.
        if (backgroundColor != null && !useImage) {
            RemoteViewsUtil.setBackgroundColor(views, R.id.cell_root, backgroundColor);
        }
        return views;
    }

    private void bindViews(RemoteViews views) {
        int v = size;
        // size is in pixels, so the dp limit is converted first; if the limit converts to 120 px,
        // a size of 100 counts as very small.
        boolean verySmall = v < LayoutUtils.convertDipToPixels(context, sizeLimitDp);
        // apply colors
        applyTextColor(views, R.id.day_name);

        views.setTextViewText(R.id.day_name, dayName);
        if (verySmall) RemoteViewsUtil.setTextSize(views, R.id.day_name, dayNameTextSize);

        // text
        views.setTextViewText(R.id.day_temperature, temperatureText);
        if (textColor != null) {
            views.setTextColor(R.id.day_temperature, textColor);
        }
        // The temperature view is made visible even when temperatureText is null.
        views.setViewVisibility(R.id.day_temperature, View.VISIBLE);
        if (verySmall) RemoteViewsUtil.setTextSize(views, R.id.day_temperature, temperatureTextSize);

        // icon
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        views.setViewVisibility(R.id.day_weather_icon, visibility);
        if (visibility == View.VISIBLE) {
            // The index passed on is iconId offset by the base index for iconSet; e.g.
            // icon 3 over base 40 gives 43.
            int baseIndex = WidgetIcons.getBaseIndex(iconSet);
            WidgetIcons.setIcon(views, R.id.day_weather_icon, iconSet, iconId + baseIndex);
        }
    }

    /**
     * useSelectedColor overrides textColor; when neither applies, the layout's own text color
     * stays.
     */
    protected void applyTextColor(RemoteViews views, int id) {
        Integer color = null;
        if (textColor != null) color = textColor;
        if (useSelectedColor) color = selectedColor;
        if (color == null) return;
        views.setTextColor(id, color);
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    /**
     * In image mode alpha 0..1 is scaled to 0..255 (0.5 gives 127) and the color is made opaque by
     * OR-ing in 0xff000000 before it tints the image.
     */
    protected void applyBackground(RemoteViews views, boolean appearHighligted) {
        if (useImage) {
            float alpha = this.alpha;
            int color = backgroundColor;
            RemoteViewsUtil.setImageAlpha(views, R.id.day, (int) (255 * alpha));
            RemoteViewsUtil.setColorFilter(views, R.id.day, 0xff000000 | color);
            views.setImageViewResource(R.id.day, imageResId);
        } else {
            RemoteViewsUtil.setBackgroundColor(views, R.id.day_container, backgroundColor);
        }
    }

    public void setShowDay(boolean showDay) {
        this.showDay = showDay;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSizeLimitDp(int sizeLimitDp) {
        this.sizeLimitDp = sizeLimitDp;
    }

    public void setUseImage(boolean useImage) {
        this.useImage = useImage;
    }

    public void setDayBackgroundColor(int dayBackgroundColor) {
        this.dayBackgroundColor = dayBackgroundColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setRoundCorners(boolean roundCorners) {
        this.roundCorners = roundCorners;
    }

    public void setOptionB(boolean optionB) {
        this.optionB = optionB;
    }

    public void setClickIntent(PendingIntent clickIntent) {
        this.clickIntent = clickIntent;
    }

    public void setTemperatureText(CharSequence temperatureText) {
        this.temperatureText = temperatureText;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setDayName(CharSequence dayName) {
        this.dayName = dayName;
    }

    public void setUseSelectedColor(boolean value) {
        this.useSelectedColor = value;
    }
}
