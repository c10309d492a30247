/*
 * Collects the clock widget's values through setters and public fields, then build() makes one
 * RemoteViews from them. It sets the background tint and alpha, one text colour for all texts, and
 * the time, AM/PM and date, either as TextClocks set to a zone and date pattern or as plain texts.
 * It also sets weather and wind, the configuration button's colour and three click intents.
 * Setters only store values, so build must run after them.
 */
package yo.widget.clock.cells;

import android.app.PendingIntent;
import android.view.View;
import android.widget.RemoteViews;

import yo.app.R;
import yo.widget.WidgetIcons;
import yo.widget.forecast.cells.LayoutCell;
import yo.widget.remote.RemoteViewsUtil;

/**
 * The clock row: time, AM/PM and date either as TextClocks in a time zone with a date pattern,
 * or as texts; location weather; buttons.
 */
public class ClockCell extends LayoutCell {
	private static final int[] TEXT_IDS = {R.id.clock, R.id.ampm, R.id.date, R.id.location_name, R.id.temperature, R.id.wind};
	public int backgroundRes;
	public int backgroundColor;
	public float backgroundAlpha;
	public int textColor;
	public boolean hasAmPm;
	public int weatherIconId;
	public String windText;
	private String myTime;
	private String myAmPm;
	private String myDate;
	private String myTimeZone;
	private String myDateFormat;
	private String myTemperature;
	private boolean myIsWeatherVisible;
	private int myColorTheme;
	private boolean myIsCompact;
	private int myButtonsAlpha = 255;
	private PendingIntent myClickIntent;
	private PendingIntent myClockIntent;
	private PendingIntent myCalendarIntent;

	@Override
	public RemoteViews build() {
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		views.setImageViewResource(R.id.widget_background, backgroundRes);
		// Forcing the top byte to 0xff makes the tint opaque, so the only transparency comes from
		// the image alpha set next.
		RemoteViewsUtil.setColorFilter(views, R.id.widget_background, 0xff000000 | backgroundColor);
		// A backgroundAlpha of 0.6 gives 153; the cast truncates, so 0.999 gives 254.
		RemoteViewsUtil.setImageAlpha(views, R.id.widget_background, (int) (255 * backgroundAlpha));
		// Theme 0 is light: without a text colour its texts are dark.
		int color = textColor != 0 ? textColor : myColorTheme == 0 ? 0xff202020 : 0xffffffff;
		for (int id : TEXT_IDS) {
			views.setTextColor(id, color);
		}
		// A zone switches to TextClock mode: the views keep their own time, and myTime, myAmPm and
		// hasAmPm go unused.
		if (myTimeZone != null) {
			views.setString(R.id.clock, "setTimeZone", myTimeZone);
			views.setString(R.id.ampm, "setTimeZone", myTimeZone);
			views.setString(R.id.date, "setTimeZone", myTimeZone);
			// Uses the same pattern in 12- and 24-hour mode, so the date looks the same either
			// way.
			views.setCharSequence(R.id.date, "setFormat12Hour", myDateFormat);
			views.setCharSequence(R.id.date, "setFormat24Hour", myDateFormat);
		} else {
			views.setTextViewText(R.id.clock, myTime);
			views.setTextViewText(R.id.ampm, myAmPm);
			// GONE frees the AM/PM space in 24-hour text mode.
			views.setViewVisibility(R.id.ampm, hasAmPm ? View.VISIBLE : View.GONE);
			views.setTextViewText(R.id.date, myDate);
		}
		// Compact mode hides the date in both modes.
		views.setViewVisibility(R.id.date, myIsCompact ? View.GONE : View.VISIBLE);
		views.setTextViewText(R.id.temperature, myTemperature);
		if (myIsWeatherVisible) {
			// An index of 0 or below also hides the icon.
			WidgetIcons.setIcon(views, R.id.weather_icon, null, weatherIconId);
		} else {
			views.setViewVisibility(R.id.weather_icon, View.INVISIBLE);
		}
		// A null wind text clears the view rather than leaving an old text.
		views.setTextViewText(R.id.wind, windText == null ? "" : windText);
		// The buttons' alpha replaces the colour's top byte; alpha 128 with white gives
		// 0x80ffffff.
		views.setTextColor(R.id.btn_configuration, myButtonsAlpha << 24 | color & 0xffffff);
		views.setOnClickPendingIntent(R.id.root, myClickIntent);
		views.setOnClickPendingIntent(R.id.time, myClockIntent);
		// The date view's click is set here for both modes.
		views.setOnClickPendingIntent(R.id.date, myCalendarIntent);
		return views;
	}

	public void setTime(String time) {
		myTime = time;
	}

	public void setAmPm(String amPm) {
		myAmPm = amPm;
	}

	public void setDate(String date) {
		myDate = date;
	}

	public void setTimeZone(String timeZone) {
		myTimeZone = timeZone;
	}

	public void setDateFormat(String dateFormat) {
		myDateFormat = dateFormat;
	}

	public void setTemperature(String temperature) {
		myTemperature = temperature;
	}

	public void setWeatherVisible(boolean visible) {
		myIsWeatherVisible = visible;
	}

	public void setColorTheme(int colorTheme) {
		myColorTheme = colorTheme;
	}

	public void setCompact(boolean compact) {
		myIsCompact = compact;
	}

	public void setButtonsAlpha(int alpha) {
		myButtonsAlpha = alpha;
	}

	public void setClickIntent(PendingIntent intent) {
		myClickIntent = intent;
	}

	public void setClockIntent(PendingIntent intent) {
		myClockIntent = intent;
	}

	public void setCalendarIntent(PendingIntent intent) {
		myCalendarIntent = intent;
	}

	/**
	 * The side buttons have no views in the layouts: their intents are dropped.
	 */
	public void setLeftButtonIntent(PendingIntent intent) {
	}

	public void setRightButtonIntent(PendingIntent intent) {
	}
}
