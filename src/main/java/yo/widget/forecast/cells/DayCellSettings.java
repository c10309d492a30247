/*
 * Holds per-cell appearance values, copied once from the widget's appearance settings and its day
 * info, for the forecast builder to read.
 */
package yo.widget.forecast.cells;

import yo.widget.WidgetAppearance;
import yo.widget.WidgetDayInfo;

public class DayCellSettings {

    /**
     * textSize holds the text colour as well; nothing reads it.
     */
    public static DayCellSettings create(WidgetAppearance settings, WidgetDayInfo day) {
        DayCellSettings info = new DayCellSettings();
        info.colorTheme = settings.colorTheme;
        info.alpha = settings.getAlpha();
        info.textColor = settings.textColor;
        info.backgroundColor = settings.backgroundColor;
        info.textSize = settings.textColor;
        info.iconSet = settings.getIconSet();
        info.roundCorners = settings.roundCorners;
        info.widgetId = day.widgetId;
        // Highlight state comes from the day, not the appearance settings.
        info.highlighted = day.isHighlighted();
        // useImage is set to true here, whatever the settings hold.
        info.useImage = true;
        return info;
    }
    public int widgetId;
    public String iconSet;
    public int colorTheme;
    public float alpha;
    public int textColor;
    public int textSize;
    public boolean roundCorners;
    public boolean useImage;
    public int backgroundColor;
    public boolean highlighted;
}
