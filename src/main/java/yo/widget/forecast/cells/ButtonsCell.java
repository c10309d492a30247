/*
 * Builds the buttons cell from a fixed layout, paints its background through the inherited DayCell
 * path without highlight, then lets an optional ForecastActionHandler decorate the views.
 */
package yo.widget.forecast.cells;

import android.widget.RemoteViews;

import yo.app.R;
import yo.widget.forecast.ForecastActionHandler;

public class ButtonsCell extends DayCell{

    private ForecastActionHandler decorator;

    @Override
    public RemoteViews build() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.forecast_buttons_cell_layout);
        applyBackground(views, false);
        if (decorator != null) {
            decorator.decorate(views);
        }
        return views;
    }

    public void setDecorator (ForecastActionHandler decorator) {
        this.decorator = decorator;
    }
}
