/*
 * Builds a ClockCell that holds the clock widget's layout, colors, time, date, weather, wind and
 * button intents for one location's MomentModel. Below API 17 it runs two tickers: one fires just
 * after each local midnight and one just after each minute begins. Each tick re-times its ticker
 * and dispatches changeEvent so the owner can rebuild. On newer APIs the cell gets a time zone id
 * and a date pattern instead of fixed text. Callers set size, style and button options before
 * buildViews(), call start() to begin ticking and call stop() to clear changeEvent listeners and
 * drop the tickers.
 */
package yo.widget.clock;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.Locale;

import rs.lib.RsLog;
import rs.lib.RsRuntime;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.locale.CalendarNames;
import rs.lib.locale.LocaleManager;
import rs.lib.time.Moment;
import rs.lib.time.TimeFormat;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;
import rs.lib.unit.UnitUtil;
import rs.lib.util.IntentUtil;
import rs.lib.util.RsUtil;

import yo.app.R;
import yo.host.Host;
import yo.host.selection.LocationSelection;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;
import yo.lib.radar.utils.LayoutUtils;
import yo.lib.ui.weather.WeatherIconPicker;
import yo.widget.WidgetButton;
import yo.widget.WidgetController;
import yo.widget.WidgetIcons;
import yo.widget.clock.cells.ClockCell;
import yo.widget.forecast.cells.LayoutCell;
import yo.widget.forecast.cells.DayCellSettings;

public class ClockViewBuilder {
	public Signal changeEvent = new Signal();
	/**
	 * Must be set before buildViews(), which reads its corner mode, alpha, colors, theme and
	 * widget id without a null check.
	 */
	public DayCellSettings style;
	private Context context;
	private WidgetButton leftWidget;
	private WidgetButton rightWidget;
	private boolean hideButtons;
	@DrawableRes
	private int backgroundRes;
	/**
	 * Both tickers exist only below API 17 and stay null elsewhere. buildViews() checks whether
	 * minuteTicker is non-null to decide between fixed time text and a self-updating zone and
	 * pattern.
	 */
	private IntervalTicker midnightTicker;
	private ClockTicker minuteTicker;
	private final MomentModel model;
	private final Moment moment;
	private final Location location;
	private int widthPx;
	private int heightPx;
	private boolean compact;

	public ClockViewBuilder(MomentModel model) {
		this.context = RsRuntime.getInstance().getContext();
		this.model = model;
		this.moment = model.moment;
		this.location = model.location;
		
		if (Build.VERSION.SDK_INT < 17) {
			this.midnightTicker = new IntervalTicker();
			this.minuteTicker = new ClockTicker();
		}
	}
	
	/**
	 * Both tickers begin with a 1000 ms interval, so the first ticks come about a second after
	 * start(). Each handler then sets the real delay to the next boundary. Does nothing on API 17
	 * and above.
	 */
	public void start() {
		if (Build.VERSION.SDK_INT < 17) {
			this.midnightTicker.tickEvent.add(new EventListener() {
				@Override
				public void onEvent(Event e) {
					// Its ticks mark date changes.
					ClockViewBuilder.this.scheduleMidnight();
				}
			});
			
			this.minuteTicker.tickEvent.add(new EventListener() {
				@Override
				public void onEvent(Event e) {
					ClockViewBuilder.this.scheduleMinute();
				}
			});
			
			this.midnightTicker.start();
			this.minuteTicker.start();
		}
	}
	
	/**
	 * Clears every changeEvent listener, not only those added here, and nulls both tickers, so a
	 * later buildViews() takes the time-zone branch.
	 */
	public void stop() {
		this.changeEvent.removeAll();
		if (this.minuteTicker != null) {
			this.minuteTicker.stop();
			this.minuteTicker = null;
		}
		if (this.midnightTicker != null) {
			this.midnightTicker.stop();
			this.midnightTicker = null;
		}
	}
	
	/**
	 * Acts only when the intent carries a locationId extra. If switchLocation() did not change the
	 * app's selection, it opens the app on this builder's own location instead.
	 */
	public void handleIntent(Intent intent) {
		if (this.model == null) return;
		Bundle extras = intent.getExtras();
		String locationId = extras.getString("locationId");
		if (locationId == null) return;
		if (switchLocation(locationId)) return;
		
		WidgetController.launchApp(this.context, this.location.getId(), null, null);
	}
	
	/**
	 * Returns false when the app is not running, or when the app already shows this same moment at
	 * locationId; the selected id is compared both raw and resolved. Otherwise it selects
	 * locationId with this model's moment and returns true.
	 */
	protected boolean switchLocation(String locationId) {
		if (!Host.getInstance().isAppRunning()) return false;
		LocationSelection selection = Host.getInstance().getLocationSelection();
		Moment moment = this.model.moment;
		LocationManager lm = Host.getInstance().getModel().getLocationManager();
		String mainLocationId = selection.getLocationId();
		String mainLocationIdResolved = lm.resolveId(mainLocationId);
		boolean sameMoment = selection.getMoment().equals(moment);
		if (sameMoment) {
			if (RsUtil.equal(mainLocationId, locationId) || RsUtil.equal(mainLocationIdResolved, locationId)) return false;
		}

		selection.select(locationId, moment);
		return true;
	}

	// Next delay lasts until the coming local midnight, plus a small margin
	private void scheduleMidnight() {
		// For a moment that is not live, nothing is dispatched and the ticker keeps its previous
		// interval.
		if (!this.moment.isLive()) return;
		Date d = this.moment.getDate();
		// getTimezoneOffset() returns minutes equal to UTC minus local time, so subtracting it
		// turns UTC milliseconds into local wall-clock milliseconds.
		long tzOffsetMs = d.getTimezoneOffset() * 60000;
		long msWithTz = d.getTime() - tzOffsetMs;
		// Example: at local 23:59:00.000 the remainder is 86340000, giving 86400000 - 86340000 +
		// 100 = 60100 ms, which lands 100 ms after midnight.
		long midnightMs = 86400000L - msWithTz % 86400000L + 100;
		this.midnightTicker.setInterval(midnightMs);
		this.changeEvent.dispatch(null);
	}
	
	// Next delay lasts until the start of the coming minute, plus a small margin
	private void scheduleMinute() {
		if (!this.moment.isLive()) return;
		Date d = this.moment.getDate();
		long msToMinute;
		// The whole seconds left in the minute, less one, plus the sub-second remainder computed
		// below, give the time to the next minute. Example: at hh:mm:42.250 this yields (60 - 42 -
		// 1) * 1000 = 17000, then 1000 - 250 + 100 = 850, for 17850 ms in all, 100 ms after the
		// minute turns.
		long ms = d.getSeconds();
		ms = 60 - ms;
		ms -= 1;
		msToMinute = ms * 1000;
		// Holds the full epoch milliseconds; only its remainder modulo 1000, the sub-second part,
		// is used.
		long msNoSeconds = d.getTime();
		ms = 1000;
		ms -= msNoSeconds % 1000;
		ms += 100;
		msToMinute += ms;
		this.minuteTicker.setInterval(msToMinute);
		this.changeEvent.dispatch(null);
	}
	
	public void setSize(int widthPx, int heightPx, boolean compact) {
		this.widthPx = widthPx;
		this.heightPx = heightPx;
		this.compact = compact;
	}
	
	/**
	 * Returns null when LocationInfoCollection has no entry for the resolved location id, and the
	 * partly filled cell is discarded; callers must handle that.
	 */
	public LayoutCell buildViews() {
		ClockCell layout = new ClockCell();
		
		int layoutRes = R.layout.clock_small_widget_layout;
		// Only on API 16 and above can the larger layout be chosen, and only at 58 dp high and 300
		// dp wide or more. Without a prior setSize() both sizes are 0, so the base layout stays.
		if (Build.VERSION.SDK_INT >= 16) {
			int heightDp = LayoutUtils.convertPixelsToDip(this.context, this.heightPx);
			int widthDp = LayoutUtils.convertPixelsToDip(this.context, this.widthPx);
			if (heightDp >= 58 && widthDp >= 300) {
				layoutRes = R.layout.clock_small_widget_layout_58;
			}
		}
		layout.setLayoutId(layoutRes);

		int backgroundColor;
		int backgroundRes;
		backgroundRes = this.style.roundCorners ? R.drawable.small_widget_background : R.drawable.small_widget_square_background;
		// A positive value from setBackgroundRes() overrides the style's rounded or square
		// background; 0 keeps the style's choice.
		if (this.backgroundRes > 0) {
			backgroundRes = this.backgroundRes;
		}
		float backgroundOpacity;
		String locationId = this.location.getResolvedId();
		Host host = Host.getInstance();
		String mainLocationId = host.getLocationSelection().getLocationId();
		String homeLocationId = host.getModel().getLocationManager().resolveHomeId();
		// The cell counts as main only when its location is the app's selected one and is not the
		// home location. A main cell gets a fixed background color at 0.8 opacity in place of the
		// style's values.
		boolean isMain = RsUtil.equal(locationId, mainLocationId) && !RsUtil.equal(locationId, homeLocationId);
		backgroundOpacity = this.style.alpha;
		backgroundColor = this.style.backgroundColor;
		if (isMain) {
			backgroundOpacity = 0.8f;
			backgroundColor = -15630671;
		}
		
		layout.backgroundRes = backgroundRes;
		layout.backgroundColor = backgroundColor;
		layout.backgroundAlpha = backgroundOpacity;
		layout.textColor = this.style.textColor;
		
		// minuteTicker is non-null only below API 17 and before stop(). In that case time, AM/PM
		// and date are written as fixed text from the moment, and the tickers trigger rebuilds.
		if (minuteTicker != null) {
			TimeFormat momentFormat = RsRuntime.getInstance().getTimeFormat();
			Date d = moment.getDate();
			String time = momentFormat.formatTime(d, false, false);
			layout.setTime(time);
			String amPm = momentFormat.formatAmPm(d);
			layout.hasAmPm = !TextUtils.isEmpty(amPm);
			layout.setAmPm(amPm);
			d = moment.getDate();
			String dayOfWeek = CalendarNames.getWeekdayNames().get(d.getDay());
			String dayOfMonth = "" + d.getDate();
			int month = d.getMonth();
			String monthName = CalendarNames.getMonthNames().get(month);
			String dateText = TimeUtil.formatDate(dayOfWeek, monthName, dayOfMonth, LocaleManager.getDateFormat(LocaleManager.getLocale()));
			layout.setDate(dateText);
		} else {
			// The adjustment is in minutes and is divided by 60 before it is added. For example, a
			// zone of 3 with 30 adjustment minutes gives 3.5.
			String zoneId = TimeUtil.formatTimeZoneId(moment.getTimeZone() + TimeUtil.getTimeZoneAdjustMinutes() / 60.0F);
			layout.setTimeZone(zoneId);
			String format = formatDatePattern();
			layout.setDateFormat(format);
		}
		
		LocationInfo info = LocationInfoCollection.geti().get(locationId);
		if (info == null) {
			RsLog.warn("WidgetController.updateRemoteViews(), info is null, locationId=" + locationId + ", skipped");
			return null;
		}
		Weather weather = this.model.weather;
		String temperature = WeatherUtil.formatTemperature(weather, false);
		layout.setTemperature(temperature);
		// Absent or expired weather hides the weather group and skips both the icon and the wind
		// text.
		boolean weatherVisible = weather.have && !weather.isExpired();
		layout.setWeatherVisible(weatherVisible);
		int colorTheme = this.style.colorTheme;
		layout.setColorTheme(colorTheme);
		if (weatherVisible) {
			boolean isNight = this.model.isNight();
			// The final icon id is the theme's offset from WidgetIcons plus the id picked for day
			// or night.
			layout.weatherIconId = WidgetIcons.getIconOffset(colorTheme) + pickIcon(weather, isNight);
		}
		if (weather.have && !weather.isExpired()) {
			String windText = formatWind(weather);
			if (windText != null) {
				layout.windText = LocaleManager.translate("Wind") + " " + windText;
			}
		}

		layout.setCompact(this.compact);
		// Hidden buttons are drawn at alpha 51 of 255, one fifth of full opacity, and are given no
		// intents.
		int buttonsAlpha = this.hideButtons ? 51 : 255;
		layout.setButtonsAlpha(buttonsAlpha);
		if (!this.hideButtons) {
			layout.setClickIntent(WidgetController.createLaunchIntent(this.context, this.style.widgetId, this.location.getId(), 6));
			Intent intent;
			intent = IntentUtil.createClockIntent();
			// The clock intent and the calendar intent both use request code 0 and no flags.
			layout.setClockIntent(PendingIntent.getActivity(this.context, 0, intent, 0));
			intent = new Intent("android.intent.action.VIEW");
			String packageName = "com.google.android.calendar";
			String className = "com.android.calendar.LaunchActivity";
			ComponentName cn = new ComponentName(packageName, className);
			intent.setComponent(cn);
			// The calendar target is set only when some activity resolves the explicit component,
			// so without one the date gets no tap action.
			if (IntentUtil.isResolvable(this.context, intent)) {
				layout.setCalendarIntent(PendingIntent.getActivity(this.context, 0, intent, 0));
			}
			if (this.leftWidget != null) {
				layout.setLeftButtonIntent(this.leftWidget.getPendingIntent());
			}
			if (this.rightWidget != null) {
				layout.setRightButtonIntent(this.rightWidget.getPendingIntent());
			}
		}

		return layout;
	}

	/**
	 * Returns null when the average speed is NaN. Speeds are formatted as absolute values in the
	 * user's wind unit. A gust that differs from the average by more than 0.01 adds a range.
	 * Example: an average of 5 and a gust of 8 give roughly "5-8 <unit>". Then " Variable" is
	 * added for a variable direction, or " (<dir>)" when a direction value exists.
	 */
	protected String formatWind(Weather weather) {
		boolean hasGustRange = false;
		float windAvgMs = weather.wind.speed.getValue();
		if (Float.isNaN(windAvgMs)) return null;
		String windSpeed = UnitManager.getInstance().formatValue("wind_speed", Math.abs(windAvgMs), false);
		float windGustMs = weather.wind.gustsSpeed.getValue();
		if (!Float.isNaN(windGustMs) && Math.abs(Math.abs(windAvgMs) - Math.abs(windGustMs)) > 0.01) {
			hasGustRange = true;
		}
		if (hasGustRange) {
			windSpeed = windSpeed + "-" + UnitManager.getInstance().formatValue("wind_speed", Math.abs(windGustMs), false);
		}
		UnitManager unitManager = UnitManager.getInstance();
		String speedUnitsLabel = UnitUtil.getLabel(unitManager.getUnitSystem().getUnitId("wind_speed"));
		windSpeed = windSpeed + " " + speedUnitsLabel;
		String wind = windSpeed;
		if (weather.wind.direction.variable) {
			wind = wind + " " + LocaleManager.translate("Variable");
		} else {
			float windDir = weather.wind.direction.getValue();
			if (!Float.isNaN(windDir)) {
				String dir = WeatherUtil.formatWindDirection(windDir, true, false);
				wind = wind + " (" + dir + ")";
			}
		}
		return wind;
	}

	private int pickIcon(Weather weather, boolean isNight) {
		WeatherIconPicker picker = new WeatherIconPicker();
		int iconId = picker.pickForDayTime(weather, isNight);
		return iconId;
	}
	
	/**
	 * Below API 18 a fixed pattern is used. From API 18 the system picks the locale's best pattern
	 * for a skeleton of weekday, full month and day.
	 */
	private String formatDatePattern() {
		StringBuilder format = new StringBuilder();
		if (Build.VERSION.SDK_INT < 18) {
			format.append("EE dd MMM");
		} else {
			String skeleton = "EE MMMM dd";
			Locale locale = Locale.getDefault();
			String bestPattern = DateFormat.getBestDateTimePattern(locale, skeleton);
			format.append(bestPattern);
		}
		return format.toString();
	}
	
	public void setHideButtons(boolean hideButtons) {
		this.hideButtons = hideButtons;
	}
	
	public void setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}
}
