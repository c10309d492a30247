/*
 * Renders the first, live forecast cell as RemoteViews. With a visible location it becomes a
 * header with the "Today" label, date and location name; otherwise it is a compact cell with the
 * "Today" label, temperature and weather icon. It reuses the DayCell fields that
 * ForecastViewController fills and adds date and location flags.
 */
package yo.widget.forecast.cells;

import android.view.View;
import android.widget.RemoteViews;

import rs.lib.locale.LocaleManager;
import yo.app.R;
import yo.lib.radar.utils.LayoutUtils;
import yo.widget.WidgetIcons;
import yo.widget.remote.RemoteViewsUtil;

public class TodayCell extends DayCell {

	private boolean dateVisible;
	private boolean locationVisible;
	private String locationName;

	@Override
	public RemoteViews build() {
		// Steps run in order: content first, then the background, the click intent on
		// day_container, the day highlight when shown, and a root color only when no image
		// background is used.
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		if(locationVisible) {
			bindLocation(views);
		} else {
			bindViews(views);
		}
		
		applyBackground(views, showDay);
		
		if(clickIntent != null) {
			views.setOnClickPendingIntent(R.id.day_container, clickIntent);
		}
		
		if(showDay) {
			RemoteViewsUtil.setBackgroundColor(views, R.id.day, dayBackgroundColor);
		}
		
		if(backgroundColor != null && !useImage) {
			RemoteViewsUtil.setBackgroundColor(views, R.id.cell_root, backgroundColor);
		}
		return views;
	}
	
	protected void bindViews(RemoteViews views) {
		// With sizeLimitDp at -1 the threshold is negative, so the text is only shrunk under the
		// 75dp limit used without a time row.
		boolean narrow = size < LayoutUtils.convertDipToPixels(context, sizeLimitDp);
		views.setTextViewText(R.id.today_name, LocaleManager.translate("Today"));
		if(narrow) {
			RemoteViewsUtil.setTextSize(views, R.id.today_name, dayNameTextSize);
		}
		views.setViewVisibility(R.id.today_name, View.VISIBLE);
		
		applyTextColor(views, R.id.today_name);
		
		// The day name is hidden because the "Today" label takes its place.
		views.setViewVisibility(R.id.day_name, View.GONE);
		views.setTextViewText(R.id.day_temperature, temperatureText);
		
		if(textColor != null) {
			views.setTextColor(R.id.day_temperature, textColor);
		}
		
		views.setViewVisibility(R.id.day_temperature, View.VISIBLE);
		if(narrow) {
			RemoteViewsUtil.setTextSize(views, R.id.day_temperature, temperatureTextSize);
		}
		
		
		// INVISIBLE keeps the icon's space, so hiding it does not shift the layout.
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		views.setViewVisibility(R.id.day_weather_icon, visibility);
		if(visibility == View.VISIBLE) {
			int baseIndex = WidgetIcons.getBaseIndex(iconSet);
			// The icon index passed on is the set's offset plus iconId.
			int iconIndex = baseIndex + iconId;
			WidgetIcons.setIcon(views, R.id.day_weather_icon, iconSet, iconIndex);
		}
	}

	/**
	 * The header sets neither temperature nor icon; it shows only the "Today" label, the date and
	 * the location name.
	 */
	private void bindLocation(RemoteViews views) {
		views.setTextViewText(R.id.today_name, LocaleManager.translate("Today"));
		views.setViewVisibility(R.id.today_name, View.VISIBLE);

		
		views.setTextViewText(R.id.location_name, locationName);
		// build calls this only when locationVisible is true, so the location name always ends up
		// visible here.
		views.setViewVisibility(R.id.location_name, locationVisible ? View.VISIBLE : View.GONE);

		views.setViewVisibility(R.id.today_date, dateVisible ? View.VISIBLE : View.GONE);
		if(dateVisible) {
			views.setTextViewText(R.id.today_date, dayName);
			applyTextColor(views, R.id.today_date);
		}
		
		if(textColor != null) {
			views.setTextColor(R.id.location_name, textColor);
			views.setTextColor(R.id.today_name, textColor);
		}

	}

	public void setDateVisible(boolean dateVisible) {
		this.dateVisible = dateVisible;
	}
	public void setLocationVisible(boolean locationVisible) {
		this.locationVisible = locationVisible;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
		
	}
	
}
