/*
 * Builds the forecast widget's RemoteViews for one location from its MomentModel. The widget is a
 * row of day cells whose first cell is live and shows current weather, an optional config-button
 * cell, an optional hourly time row filled by ForecastBuilder, and a clock cell from
 * ClockViewBuilder on tall widgets. setViewSize and the setters store the size and settings, and
 * updateLayout turns them into a CellLayout of layout ids, widths, column count and cell count.
 * buildRemoteViews then reads that CellLayout to style and fill each cell. onReceive and
 * onLocationUpdated move the shared Moment, and clock changes are passed on through changeEvent.
 */
package yo.widget.forecast.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.Date;

import rs.lib.RsLog;
import rs.lib.RsRuntime;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.LocaleManager;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;
import rs.lib.event.Signal;
import rs.lib.util.RsUtil;

import yo.app.R;
import yo.host.Host;
import yo.host.LocationUpdateEvent;
import yo.lib.model.location.LocationManager;
import yo.host.notification.style.NotificationStyle;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.WeatherPoint;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.lib.radar.utils.LayoutUtils;
import yo.lib.ui.weather.WeatherIconPicker;
import yo.widget.clock.ClockViewBuilder;
import yo.widget.forecast.ForecastActionHandler;
import yo.widget.forecast.ForecastDataListener;
import yo.widget.forecast.ForecastListener;

public class ForecastViewController {
	private ForecastBuilder dataProvider;
	private Context context;
	private boolean clockEnabled;
	private boolean placeholder;
	private final MomentModel momentModel;
	private final Moment moment;
	private final Location location;
	private final ClockViewBuilder clockWidget;
	private final WeatherIconPicker iconPicker;
	private int height;
    /**
     * Dispatched with null whenever the clock builder reports a change; pause removes every
     * listener, so listeners must be added again after it.
     */
    public Signal changeEvent = new Signal();
	/**
	 * Starts at -1 so the first setViewSize call never matches the stored size and always lays
	 * out.
	 */
	private int width = -1;
	/**
	 * Reused by bindCell for every cell's date; bindTemperature works on a copy, so its time
	 * clearing does not touch this shared instance.
	 */
	private Date scratchDate;
	private boolean timeRowVisible = true;
	private CellLayout cellLayout;
	private boolean interactionEnabled = true;
	/**
	 * Index of the highlighted cell; it only has effect while the time row is visible.
	 */
	private int selectedDay;
	private DayCellSettings viewConfiguration;
	private ForecastListener listener;
	private ForecastDataListener dataListener;
	private ForecastActionHandler eventHandler;
	private boolean wide;
	private boolean showConfigButton;

	public ForecastViewController(MomentModel momentModel) {
		context = RsRuntime.getInstance().getContext();
		scratchDate = new Date();
		this.momentModel = momentModel;
		moment = momentModel.moment;
		location = momentModel.location;
		dataProvider = new ForecastBuilder(moment, location);
		clockWidget = new ClockViewBuilder(momentModel);
		// Clock changes are forwarded so that one listener on changeEvent covers both the clock
		// and the forecast.
		clockWidget.changeEvent.add(new EventListener() {
			
			@Override
			public void onEvent(Event event) {
				ForecastViewController.this.changeEvent.dispatch(null);
				
			}
		});
		iconPicker = new WeatherIconPicker();
	}
	
	
	/**
	 * viewConfiguration is read without a null check, so setViewConfiguration must be called
	 * first; the layout is recomputed here on every call so the latest size and settings apply.
	 */
	public RemoteViews buildRemoteViews() {
		ForecastContainer container = new ForecastContainer();
		container.clearCells();

		updateLayout();

		container.setLayoutId(cellLayout.layoutId);
		container.setTimeBarVisible(timeRowVisible);
		if(timeRowVisible) {
			// The time row is handed the container now, configured after all cells are added, and
			// built last.
			dataProvider.setContainer(container);
		}
		
		clockWidget.style = viewConfiguration;
		clockWidget.setHideButtons(clockEnabled);
		int backgroundRes = viewConfiguration.roundCorners ? R.drawable.small_widget_top_rounded_background : 0;
		clockWidget.setBackgroundRes(backgroundRes);
		
		Date today = moment.getLocalDate();
		int count = cellLayout.visibleCount;
		for(int i=0;i<count;i++) {
			// Cell 0 is a TodayCell bound to current weather; every later index is a DayCell for a
			// following day.
			boolean live = i == 0;
			DayCell cell;
			if(live) {
				cell = new TodayCell();
			} else {
				cell = new DayCell();
			}
			// When the config button is shown the total includes it, so no day cell is the last
			// position and the right-rounded background goes to the button cell instead.
			int total = showConfigButton ? cellLayout.visibleCount + 1 : cellLayout.visibleCount;
			bindCellStyle(live, i, total, cell);
			
			bindCell(live, i, today, cell);
			container.addDayCell(cell);
		}
		
		if(showConfigButton) {
			ButtonsCell cell = new ButtonsCell();
			// The button cell takes index visibleCount, the last of visibleCount+1 positions.
			bindCellStyle(false, cellLayout.visibleCount, cellLayout.visibleCount+1, cell);
			cell.setDecorator(eventHandler);
			
			container.addDayCell(cell);
		}
		
		if(timeRowVisible) {
			dataProvider.setExtendedEnabled(interactionEnabled);
			dataProvider.setStyle(cellLayout);
			dataProvider.setSettings(viewConfiguration);
			dataProvider.build();
		}
		
		// Only wide widgets get a clock cell; otherwise the container receives null.
		LayoutCell clock = wide ? clockWidget.buildViews() : null;
		container.setClockCell(clock);
		return container.build();
	}
	
	private void bindCell(boolean live, int i, Date today, DayCell cell) {
		// Without a time row every cell counts as selected and shows its day; with it only
		// selectedDay does.
		boolean selected = !timeRowVisible || i == selectedDay;

		cell.setShowDay(selected);
		Date d = scratchDate;
		// 15:00 of the i-th day
		long shift = TimeUtil.getDayStartTime(today) + 15 * 3600 * 1000;
		// Example: i=2 gives the start of today plus 2 days and 15 hours; the long literal keeps i
		// times a day's milliseconds from overflowing int.
		long t = shift + i * 86400000L;
		d.setTime(t);
		Date liveDate = d;
		// The live cell with a time row shows today's date and the location title and passes a
		// null date to the click intent; other cells show their own date text.
		if(live && timeRowVisible) {
			TodayCell todayCell = (TodayCell)cell;
			String s = TimeUtil.format(today, LocaleManager.getDateFormat(LocaleManager.getLocale()));
			cell.setDayName(s);
			todayCell.setLocationName(location.getInfo().formatTitle());
			liveDate = null;
		} else {
			String text = formatTime(d);
			cell.setDayName(text);
		}
		boolean weekend = TimeUtil.isWeekend(d);
		// Weekend days are marked to use the selected color.
		cell.setUseSelectedColor(weekend);
		bindTemperature(live, d, cell);
		// listener is dereferenced here, so it must be set whenever interaction is enabled.
		if(interactionEnabled) {
			cell.setClickIntent(listener.createClickIntent(i, selected, location.getInfo(), liveDate));
		}
	}

	private void bindTemperature(boolean live, Date date, DayCell cell) {
		Location location = this.location;
		float timeZone = location.getInfo().getTimeZone();
		Weather weather;
		YoNumber temperature;
		if(live) {
			weather = location.weather.current.getWeather();
			temperature = weather.temperature;
		} else { 
			ForecastWeather forecast = location.weather.forecast;
			Date gmtDate = TimeUtil.copy(date);
			TimeUtil.clearTime(gmtDate);
			// Converts 15:00 local time to GMT for the lookup: with timeZone 3 the shift is 12
			// hours, so the search uses 12:00 GMT of that date.
			long shift = (long)((15 - timeZone) * 3600 * 1000);
			gmtDate.setTime(gmtDate.getTime()+shift);
			WeatherPoint point = forecast.findForecastPointForGmt(gmtDate);
			// With no forecast point the method returns early and the cell's temperature text and
			// icon are left unset.
			if(point == null) {
				return;
			}
			weather = point.getWeather();
			// A fresh YoNumber is used so interpolating never changes the forecast point's own
			// temperature.
			temperature = new YoNumber();
			temperature.setValue(weather.temperature.getValue());
			if(point.getNext() != null) {
				long time = gmtDate.getTime();
				long start = point.getStart().getTime();
				long end = point.getEnd().getTime();
				// Example: start 12:00, end 18:00, time 15:00 gives f=0.5, halfway toward the next
				// point's temperature.
				float f = (float)(time-start)/(float)(end-start);
				temperature.interpolate(point.getNext().getWeather().temperature, f);
			}
		}
		if(weather == null) {
			return;
		}
		
		// Placeholder mode always shows a fixed 25 in place of real data.
		if(placeholder) {
			temperature = new YoNumber();
			temperature.setValue(25);
		}
		
		// Expired weather is formatted as "?".
		String temperatureText = formatTemperature(temperature, weather.isExpired());
		
		// Missing or expired weather marks the cell not visible, but its text and icon are still
		// set.
		if(!weather.have || weather.isExpired()) {
			cell.setVisible(false);
		}
		
		cell.setTemperatureText(temperatureText);
		
		cell.iconId = iconPicker.pickForDayTime(weather, false);
	}
	
	/**
	 * Sets a cell's layout, size, colors and background drawable; count is the number of positions
	 * in the row, and the config button is included in it when shown.
	 */
	private void bindCellStyle(boolean live, int i, int count, DayCell cell) {
		boolean selected = i == selectedDay && timeRowVisible;
		cell.setLayoutId(live ? cellLayout.liveDayLayoutId : cellLayout.dayLayoutId);
		cell.setSize(height);
		// The limit is 75dp without a time row and -1 with one; it is set again just below from
		// cellLayout, which updateLayout fills by the same rule.
		int sizeLimitDp = timeRowVisible ? -1 : 75;
		cell.setSizeLimitDp(sizeLimitDp);
		cell.setDayBackgroundColor(0);
		cell.setUseImage(viewConfiguration.useImage);
		cell.setTextColor(viewConfiguration.textColor);
		cell.iconSet = viewConfiguration.iconSet;
		cell.setAlpha(viewConfiguration.alpha);
		cell.setBackgroundColor(viewConfiguration.backgroundColor);
		cell.setSelectedColor(cellLayout.backgroundColor);
		// Rounded corners apply only when the widget is not wide.
		boolean roundCorners = !wide && viewConfiguration.roundCorners;
		cell.setRoundCorners(roundCorners);
		sizeLimitDp = cellLayout.sizeLimitDp;
		cell.setSizeLimitDp(sizeLimitDp);
		if(live) {
			TodayCell todayCell = (TodayCell)cell;
			todayCell.setDateVisible(true);
			todayCell.setLocationVisible(timeRowVisible);
		}
		
		// A selected cell on an image background gets a shade whose HSV value moves 0.15 toward
		// the middle: 0.8 becomes 0.65 and 0.3 becomes 0.45.
		if(selected && viewConfiguration.useImage) {
			float alpha = viewConfiguration.alpha;
			int cellColor = viewConfiguration.backgroundColor;
			float[] hsv = new float[3];
			Color.colorToHSV(cellColor, hsv);
			float value = hsv[2];
			if(value > 0.6f) {
				hsv[2] = value - 0.15f;
			} else {
				hsv[2] = value + 0.15f;
			}
			int selectionColorValue = Color.HSVToColor(hsv);
			cell.setBackgroundColor(selectionColorValue);	
			float addAlpha = 0.6f;
			// Alpha at or below 0.5 is pulled toward 0.5 by 60% of its gap, so 0.2 becomes 0.5 -
			// 0.3*0.6 = 0.32; alpha above 0.5 is kept.
			if(!(alpha > 0.5f)) {
				float a1 = 0.5f - alpha;
				alpha = 0.5f - a1*addAlpha;
			}
			cell.setAlpha(alpha);
		}
		
		int id = R.drawable.widget_rect_background;
		// With roundCorners, the first cell is rounded on the left and the last on the right. Only the
		// top corners are rounded while the time row is shown.
		if(roundCorners && i == 0) {
			id = timeRowVisible ? R.drawable.widget_rect_background_left_top_rounded : R.drawable.widget_rect_background_left_rounded;
		} else if(roundCorners && i == count-1 && !showConfigButton) {
			id = timeRowVisible ? R.drawable.widget_rect_background_right_top_rounded : R.drawable.widget_rect_background_right_rounded;		
		} else if(roundCorners && i == count-1 && showConfigButton) {
			id = timeRowVisible ? R.drawable.widget_rect_background_right_top_rounded : R.drawable.widget_rect_background_right_rounded;		
		}
		cell.setImageResId(id);
	}
	
	private void updateLayout() {
		
		int columns;
		int height_dip = LayoutUtils.convertPixelsToDip(context, height);
		// A height below 152dp with a visible time row selects the smaller layouts and 78dp cells;
		// otherwise the cell width comes from the dimension resource.
		boolean highHeight = isHeightLarge(height_dip);
		int cellWidth = LayoutUtils.convertDipToPixels(context, 78);
		
		int liveWidth = context.getResources().getDimensionPixelSize(R.dimen.forecast_live_cell_width);
		int timeWidth = context.getResources().getDimensionPixelSize(R.dimen.forecast_time_cell_width);
		int liveLine = R.layout.forecast_widget_live_day_cell;
		int line = R.layout.forecast_widget_day_cell;
		int timeline = R.layout.forecast_widget_time_cell;
		
		if(!highHeight && timeRowVisible) {
			liveLine = R.layout.forecast_widget_live_day_cell_smaller;
			line = R.layout.forecast_widget_day_cell_smaller;
			timeline = R.layout.forecast_widget_time_cell_smaller;
		} else {
			cellWidth = context.getResources().getDimensionPixelSize(R.dimen.forecast_cell_width);
			timeWidth = context.getResources().getDimensionPixelSize(R.dimen.forecast_time_cell_width);
		}

		if(!timeRowVisible) {
			liveLine = R.layout.forecast_widget_live_day_cell_no_time_bar;
			line = R.layout.forecast_widget_day_cell_no_time_bar;
		}
		
		// This is the width left for regular day cells after the live cell and the config button.
		int w = width - liveWidth;
		if(showConfigButton) {
			w -= context.getResources().getDimensionPixelSize(R.dimen.widget_config_button_touch_width);
		}
		int forecastDays = location.weather.forecast.findForecastDayCount();
		// Uses one fewer than the forecast's day count, or 5 when the forecast reports no days.
		forecastDays = forecastDays > 0 ? forecastDays-1 : 5;
		
		// Example: width 1000px, live 200px and cells 200px leave room for 4; with 7 forecast days
		// the limit is 6, so 4 regular cells plus the live cell give 5.
		int visibleCount = Math.min(w / cellWidth, forecastDays);
		visibleCount++;

		
		columns = width/timeWidth;
		// Example: clamped to 8, 24 % 7 is not zero, so it drops to 7, where 24 % 6 is 0, giving
		// six four-hour gaps; at 3, 24 % 2 is 0, so the loop always stops at 3 or more.
		columns =  Math.max(Math.min(columns, 9), 3);
		
		// the gaps between time columns must split 24 hours evenly
		while(24 % (columns - 1) > 0) {
			columns--;
		}
		
		
		// Theme 0 uses a fixed color, and theme 2 derives the color from the text color with hue 0
		// and saturation and value raised to at least 0.7. Any other theme uses the notification
		// background made fully opaque.
		int color = 0xff000000 | NotificationStyle.backgroundColor;
		if(viewConfiguration.colorTheme == 0) {
			color = 0xffaf1900;
		} else if(viewConfiguration.colorTheme == 2) {
			float[] hsv = new float[3];
			Color.colorToHSV(viewConfiguration.textColor, hsv);
			hsv[0] = 0;
			hsv[1] = Math.max(hsv[1], 0.7f);
			hsv[2] = Math.max(hsv[2], 0.7f);
			color = Color.HSVToColor(hsv);
		}		
		CellLayout cellLayout = new CellLayout();
		cellLayout.enabled = true;
		cellLayout.backgroundColor = color;
		cellLayout.layoutId = R.layout.forecast_widget_layout;
		cellLayout.liveDayLayoutId = liveLine;
		cellLayout.dayLayoutId = line;
		cellLayout.showTimeBar = true;
		cellLayout.columns = columns;
		cellLayout.timeLayoutId = timeline;
		cellLayout.cellWidth = cellWidth;
		cellLayout.liveCellWidth = liveWidth;
		cellLayout.visibleCount = visibleCount;
		cellLayout.sizeLimitDp = timeRowVisible ? -1 : 75;
		this.cellLayout = cellLayout;	
	}
	
	private String formatTime(Date date) {
		return TimeUtil.format(date, LocaleManager.getDateFormat(LocaleManager.getLocale()));
	}

	
    private String formatTemperature(YoNumber temperature, boolean expired) {
    	float temperatureValue = temperature.getValue();
    	String s = "?";
		// Expired weather or a temperature carrying an error yields "?".
		if (temperature == null || expired || temperature.error != null) {
			return s;
		}
		s = UnitManager.getInstance().formatValue("temperature", temperatureValue, false);
		// A degree sign is appended only when the unit system's formatting leaves it out.
		if (!UnitManager.getInstance().getUnitSystem().includesDegreeSign()) {
			s += "°";
		}
		
		return s;
    }



	public void setShowConfigButton(boolean b) {
		showConfigButton = b;
		
	}


	/**
	 * Returns false and does nothing when the size is unchanged; otherwise it recomputes the
	 * visibility flags and the layout, which needs viewConfiguration to be set already.
	 */
	public boolean setViewSize(int w, int h, boolean isPortrait) {
		if(width == w && h == height) {
			return false;
		}
		
		width = w;
		height = h;
		timeRowVisible = fitsTimeRow(h);
		wide = isWide(h);
		if(wide) {
			// The clock is resized only when it will be shown.
			clockWidget.setSize(w, h, isPortrait);
		}
		logDebug("updateViewParams: width=%d, height=%d, isPortrait=%b, timeRowVisible=%b", w, h, isPortrait, timeRowVisible);
		updateLayout();
		return true;
	}

	/**
	 * Wide means the time row fits and the height is over 222dp.
	 */
	private boolean isWide(int h_px) {
		if(!fitsTimeRow(h_px)) {
			return false;
		}
		if(h_px > LayoutUtils.convertDipToPixels(context, 222)) {
			return true;
		}
		return false;
	}
	
	private boolean fitsTimeRow(int h_px) {
		// A height of 0 is treated as fitting the time row, as is any height of at least 115dp.
		if(h_px == 0 || h_px>=LayoutUtils.convertDipToPixels(context, 115)) {
			return true;
		}
		return false;
	}

	public void setSelectedDay(int i) {
		logDebug("setSelectedDay: %d", i);
		selectedDay = i;
	}


	public void setInteractionEnabled(boolean enabled) {
		interactionEnabled = enabled;
		logDebug("setInteractionEnabled: %b", enabled);
	}


	public void setViewConfiguration(DayCellSettings configuration) {
		viewConfiguration = configuration;
		logDebug("setViewConfiguration: %s", configuration);
		
	}


	public void setListener(ForecastListener listener) {
		this.listener = listener;
		
	}


	public void setEventHandler(ForecastActionHandler forecastActionHandler) {
		this.eventHandler = forecastActionHandler;
		
	}
	
	private void logDebug(String format, Object ...args) {
		String tag = "ForecastViewController";
		RsLog.log(tag, format, args);
	}


	public void setDataListener(ForecastDataListener forecastDataListener) {
		this.dataListener = forecastDataListener;
		dataProvider.setDataListener(forecastDataListener);
	}


	public void resume() {
		clockWidget.start();
	}


	public void pause() {
		changeEvent.removeAll();
		clockWidget.stop();
	}


	public ClockViewBuilder getClockWidget() {
		return clockWidget;
	}


	public void setClockEnabled(boolean b) {
		clockEnabled = b;
		
	}


	/**
	 * Moves the shared moment according to the widget intent, then pushes the change through the
	 * location manager and the moment model.
	 */
	public void onReceive(Intent intent) {
		Bundle bundle = intent.getExtras();
		String locationId = bundle.getString("locationId");
		if(locationId == null) {
			return;
		}
		
		// requests addressed to the clock part
		int handlerId = bundle.getInt("extra_widget_provider_id");
		// Intents carrying provider id 6 are handled entirely by the clock builder.
		if(handlerId == 6) {
			ClockViewBuilder clock = getClockWidget();
			clock.handleIntent(intent);
			return;
		}

		
		String dateTxt = bundle.getString("date");
		Date localDay = TimeUtil.parseDate(dateTxt);
		String timeTxt = bundle.getString("time");
		Date seekTime = TimeUtil.parseTime(timeTxt);
		logDebug("onReceive: dateText=%s, timeText=%s", dateTxt, timeTxt);
		logDebug("onReceive: date=%s, localTime=%s", localDay, seekTime);

		Moment moment = this.moment;
		// A date takes precedence over a time, and with neither the moment returns to live.
		if(localDay != null) {
			long diff = TimeUtil.getDayDelta(moment.getLocalTime(), localDay);
			boolean dayPart = "day".equals(moment.getDayPart());
			// The day is set only when it differs from the current one or the moment is not in the
			// "day" part, so picking the current day during daytime leaves the moment as it is.
			if(diff != 0 || !dayPart) {
				moment.setLocalDay(localDay);
			}
		} else if(seekTime != null) {
			moment.setLocalTime(seekTime);
		} else if(!moment.isLive()) {
			moment.setLive();
		}

		LocationManager locationManager = Host.getInstance().getLocationManager();

		if(intent.hasExtra("extra_item_id")) {
			// An item id of -1 means no location item is selected.
			if(intent.getIntExtra("extra_item_id", -1) != -1) {
				int itemId = intent.getExtras().getInt("extra_item_id");
				locationManager.selectItem(this.viewConfiguration.widgetId, itemId);
			}
		}
		locationManager.updateMoment(locationId, moment);
		
		// The moment is applied first, and then the model is invalidated and applied so that
		// everything derived from the new time is rebuilt.
		moment.apply();
		momentModel.invalidateAll();
		momentModel.apply();
		
	}


	/**
	 * An event for another location, matching neither the id nor the resolved id, resets this
	 * moment to live; a match copies the event's moment.
	 */
	public void onLocationUpdated(LocationUpdateEvent event) {
		Moment moment = momentModel.moment;
		Location location = this.location;
        if (!RsUtil.equal(location.getId(), event.locationId) && !RsUtil.equal(location.getResolvedId(), event.locationId)) {
            moment.setLive();
            moment.apply();
        } else {
            moment.assign(event.moment);
        }	
	}


	private boolean isHeightLarge(int height_dip) {
		return height_dip >= 152;
	}
}
