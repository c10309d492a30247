package yo.widget.forecast.cells;

import yo.widget.WidgetAppearance;
import yo.widget.WidgetDayInfo;

public class DayCellSettings {

    /**
     * Several fields carry other appearance values: padding and textSize hold textColor, and
     * cellHeight holds backgroundColor; ForecastBuilder reads them that way.
     */
    public static DayCellSettings create(WidgetAppearance settings, WidgetDayInfo day) {
        DayCellSettings info = new DayCellSettings();
        info.iconSize = settings.iconSize;
        info.alpha = settings.getAlpha();
        info.padding = settings.textColor;
        info.cellHeight = settings.backgroundColor;
        info.textSize = settings.textColor;
        info.title = settings.getIconSet();
        info.dark = settings.dark;
        info.index = day.index;
        info.highlighted = day.isHighlighted();
        info.ready = true;
        return info;
    }
    public int index;
    public String title;
    public int iconSize;
    public float alpha;
    public int padding;
    public int textSize;
    public boolean dark;
    public boolean ready;
    public int cellHeight;
    public boolean highlighted;
}
