/*
 * Fills a row of TimeCell objects spread evenly over one local day, from 0:00 to 24:00, and adds
 * them to the container's time bar. For each column, build applies style colors, then a time
 * label, temperature and icon, taken from current weather for the live "now" column and from
 * forecast points for the others. It then adds optional click intents and finally runs a pass that
 * blanks repeated icons. nowIndex and dayPartIndex, computed at the start of build, steer
 * highlighting, labels and which columns get data.
 */
package yo.widget.forecast.cells;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.lib.RsRuntime;
import rs.lib.astro.SunCalculator;
import rs.lib.time.Moment;
import rs.lib.time.TimeFormat;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;

import yo.app.R;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.WeatherPoint;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.weather.WeatherIconPicker;
import yo.widget.WidgetIcons;
import yo.widget.forecast.ForecastDataListener;

/**
 * Combines day cell layout and day cell content
  */

public class ForecastBuilder {

    private final Moment moment;
    private final Location location;
    private final WeatherIconPicker iconPicker;
    /**
     * Reused for every column; isNight sets its date before each query.
     */
    private final SunCalculator solarCalculator;
    // parameters
    private CellLayout style;
	private DayCellSettings settings;
	private boolean extendedEnabled;
	/**
	 * Offset of the chosen icon set, added to each per-weather icon id in fillIcon.
	 */
	private int iconBaseIndex;
    private Date startDate;
    /**
     * Column of the moment's own hour, or -1 when the moment names a day part or is date-only.
     */
    private int dayPartIndex;
    /**
     * Column of the current local hour when the moment is live, else -1.
     */
    private int nowIndex;
    private ForecastDataListener dataListener;
    private ForecastContainer container;
    private boolean placeholderMode = false;
    /**
     * Shared by getDateAt, fillCellTime and formatTime; each call overwrites it, so a returned
     * date is valid only until the next call.
     */
    private Date scratchDate = new Date();

    public ForecastBuilder(Moment moment, Location location) {
        this.moment = moment;
        this.location = location;
        iconPicker = new WeatherIconPicker();
        solarCalculator = new SunCalculator();
    }

    public void setContainer (ForecastContainer container) {
        this.container = container;
    }

    /**
     * style, settings, container and, when extended is on, dataListener must be set first. Cells
     * are added only to the container's time bar row.
     */
    public void build () {
        iconBaseIndex = WidgetIcons.getBaseIndex(settings.iconSet);
        startDate = moment.getLocalDate();
        dayPartIndex = -1;
        String defaultDayPart = moment.getDayPart();
        // Only a timed moment without a named day part selects a column to highlight.
        boolean noSpecificDayPart = defaultDayPart == null && !moment.isDateOnly();
        if (noSpecificDayPart) {
            dayPartIndex = hourToIndex(TimeUtil.getHour(startDate));
        }
        nowIndex = computeNowIndex();
        List<TimeCell> timeCells = new ArrayList<>(style.columns);
        for (int i = 0; i < style.columns; i++) {
            TimeCell cell = new TimeCell();
            fillCellStyle(i, cell);
            fillCellContent(i, cell);
            // Only now and later columns get a click intent, and only in extended mode.
            if (i >= nowIndex &&  extendedEnabled) {
                fillCellTime(cell, i);

            }
            timeCells.add(cell);
            // The container holds these same objects, so the changes made by hideDuplicateIcons
            // below reach it too.
            container.addTimeBarCell(cell);
        }
        hideDuplicateIcons(timeCells);
    }

    private int computeNowIndex() {
        boolean hasNow = moment.isLive();
        return hasNow ? hourToIndex(TimeUtil.getHour(TimeUtil.getLocalNow(moment.getTimeZone()))) : -1;
    }

    private void fillCellTime(TimeCell cell, int i) {
        Date date = null;
        boolean highlighted;
        // Columns after now pass their date; the now column passes null.
        if (i > nowIndex) {
            long time = TimeUtil.getDayStartTime(startDate);
            float hours = indexToHours(i, style.columns);
            // 24:00 is pulled back one minute to 23:59 so the date stays on the same day.
            if (hours == 24) hours -= 1f/60f;
            // Unlike getDateAt, no time-zone shift is applied here, so this is the day start plus
            // the column's hours.
            long d = (long) (hours * 3600000);
            scratchDate.setTime(time + d);
            date = scratchDate;
        }
        // && binds tighter than ||: the now column is highlighted only when there is no day part
        // column, otherwise the day part column is.
        highlighted = i == nowIndex && dayPartIndex == -1 || i == dayPartIndex;
        cell.clickIntent = dataListener.createClickIntent(i, highlighted, location.getInfo(), date);
    }

    /**
     * lastCell marks the start of the current run of equal icons. A picture stays on the first
     * cell, the now cell, any change, any precipitation, every second cell of a run once far from
     * now, or the last cell of a run unless it matches two cells back. With nowIndex 0 and five
     * equal icons, columns 1–3 are hidden and column 4 stays because 4 − 0 is even.
     */
    private void hideDuplicateIcons(List<TimeCell> timeCells) {
        int lastCell = 0;
        for (int i=0; i < timeCells.size(); i++) {
            TimeCell cell = timeCells.get(i);
            boolean isNow = i == nowIndex;
            boolean hasPicture = cell.iconIndex != -1;
            boolean isFirst = i == 0;
            boolean isIdentical;
            // The now cell never counts as identical, so it always starts a new run.
            isIdentical = !isFirst && !isNow && cell.iconIndex == timeCells.get(i - 1).iconIndex;
            if (!isIdentical) lastCell = i;
            // more than two cells after "now" (or after the second cell when there is no "now")
            boolean far = i >= nowIndex && (nowIndex >= 0 ? i - nowIndex > 2 : i > 1);
            boolean afterFirstChange = far && isIdentical && (i - lastCell) % 2 == 0;
            // far implies i is at least 2, so the i - 2 lookup stays in range; && skips it
            // otherwise.
            boolean twoCellsBefore = far && isIdentical && cell.iconIndex == timeCells.get(i - 2).iconIndex;
            boolean havePrecipitation = false;
            // Precipitation keeps an icon; a column with no matching forecast point counts as dry.
            if (!isNow) {
                ForecastWeather forecast = location.weather.forecast;
                List<WeatherPoint> points = forecast.forecastPoints;
                Date dateAt = getDateAt(i);
                int indexAt = forecast.findForecastPointIndexForGmt(dateAt);
                if (indexAt != -1) {
                    WeatherPoint point = points.get(indexAt);
                    Weather weather = point.getWeather();
                    havePrecipitation = weather.sky.precipitation.have();
                }
            }
            boolean hasNextWithTheSamePicture = i < timeCells.size() - 1;
            hasNextWithTheSamePicture = hasNextWithTheSamePicture && timeCells.get(i + 1).iconIndex == cell.iconIndex;
            boolean showPicture = hasPicture && (
                    havePrecipitation || isNow || isFirst || !isIdentical ||
                    afterFirstChange || !hasNextWithTheSamePicture && !twoCellsBefore
            );
            // -1 means no icon.
            if (!showPicture) cell.iconIndex = -1;
        }
    }

    /**
     * E.g. with 9 columns, hour 14 gives 14 / 25 × 9 = 5.04, truncated to 5.
     */
    private int hourToIndex(float hours) {
        return (int) (hours / 25f * style.columns);
    }

    private void fillCellStyle(int i, TimeCell cell) {
        // calculate current hour on this location
        cell.highlighted = style.enabled;
        // These defaults stay when style.enabled is false.
        cell.alpha = settings.alpha;
        cell.backgroundColor = settings.backgroundColor;
        float currentHour = TimeUtil.getHour(startDate);
        // Exact float match: with 9 columns and a start hour of 15, only column 5 matches (24 × 5
        // / 8 = 15).
        boolean isCurrentHour = currentHour == indexToHours(i, style.columns);
        boolean isTomorrow = indexToHours(i, style.columns) == 24f;
        // The 24:00 column also counts when it is the day part column.
        isCurrentHour = isCurrentHour || (isTomorrow && dayPartIndex == i);
        boolean canBeHighlighted = isCurrentHour && dayPartIndex != -1;
        if (style.enabled) {
            float alpha = settings.alpha;
            int color = settings.backgroundColor;
            // Alpha above 0.5 is kept; lower alpha is pulled toward 0.5, e.g. 0.2 gives 0.5 − 0.3
            // × 0.6 = 0.32.
            float fadedAlpha = alpha > 0.5f ? alpha : 0.5f + (alpha - 0.5f) * 0.6f;
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            float cellBgBrightness = hsv[2];
            float hightLightDimmer = 0.15f;
            // Bright backgrounds (value over 0.6) are darkened by 0.15 and dark ones lightened,
            // e.g. 0.8 becomes 0.65 and 0.3 becomes 0.45.
            float phase = cellBgBrightness > 0.6f ? -1 : 1;
            float highlightBrightness = cellBgBrightness + phase * hightLightDimmer;
            hsv[2] = highlightBrightness;
            int cellColor = Color.HSVToColor(hsv);

            // The start-hour column, when a day part column exists, gets a fixed color and 0.8
            // alpha instead.
            if (canBeHighlighted) {
                fadedAlpha = 0.8f;
                cellColor = 0x117eb1;
            }

            cell.alpha = fadedAlpha;
            cell.backgroundColor = cellColor;

            int bkResId = R.drawable.widget_rect_background;
            // With roundCorners the end cells get their outer bottom corner rounded; a single
            // cell takes the left variant.
            if (settings.roundCorners && i == 0) {
                bkResId = R.drawable.widget_rect_background_left_bottom_rounded;
            } else
            if (settings.roundCorners && i == style.columns - 1) {
                bkResId = R.drawable.widget_rect_background_right_bottom_rounded;
            }
            cell.backgroundRes = bkResId;
        }

        cell.setLayoutId(style.timeLayoutId);
        cell.textColor = settings.textColor;
        cell.iconSet = settings.iconSet;

    }

    private void fillCellContent (int i, TimeCell cell) {
        cell.timeText = getTimeLabel(i);
		cell.tempText = getTemperatureText(i);
		fillIcon(cell, i);
    }

    private void fillIcon(TimeCell cell, int i) {
        boolean isFirst = i == nowIndex;
        // Columns before now get no icon; when not live, nowIndex is -1, so every column
        // qualifies.
        boolean shouldFillIcon = i >= nowIndex;
        String weatherId = null;
        if (shouldFillIcon) {
            boolean isNight = isNight(i);
            // The live now column uses current weather; every other column looks up the forecast
            // point at its GMT time.
            if (moment.isLive() && isFirst) {
                weatherId = iconPicker.pickWeatherId(location.weather.current.weather);
            } else {
                ForecastWeather forecast = location.weather.forecast;
                List<WeatherPoint> points = forecast.forecastPoints;
                Date dateAt = getDateAt(i);
                int indexAt = forecast.findForecastPointIndexForGmt(dateAt);
                if (indexAt != -1) {
                    WeatherPoint point = points.get(indexAt);
                    Weather weather = point.getWeather();
                    weatherId = iconPicker.pickWeatherId(weather);
                }
            }
            // Without a weather id, iconIndex is left as it was.
            if (weatherId == null) return;
            int iconId = getIconId(weatherId, isNight);
            cell.iconIndex = iconBaseIndex + iconId;
        }
    }


    /**
     * Night means the sun is below the horizon at the column's time for the location's position.
     */
    private boolean isNight(int i) {
        LocationInfo info = location.getInfo();
        solarCalculator.setDate(getDateAt(i));
        return solarCalculator.getSunPosition(info.getEarthPosition()).elevation < 0;
    }

    private int getIconId(String weatherId, boolean isNight) {
        if (weatherId == null) return -1;
        return iconPicker.convertForDayTime(weatherId, isNight);
    }

    /**
     * The live now column takes the current temperature unless it has expired. Later columns, or
     * every column when not live, use the forecast. Earlier columns and missing values stay NaN
     * and yield null.
     */
    private String getTemperatureText (int i) {
        float temperature = Float.NaN;
        boolean hasNow = moment.isLive();
        boolean isFirst = i == nowIndex;
        if (hasNow && isFirst) {
            Weather weather = location.weather.current.weather;
            float currentTemperature = weather.temperature.value;
            boolean expired = weather.isExpired();
            if (!expired) {
                temperature = currentTemperature;
            }
        } else if (!moment.isLive() || i >= nowIndex) {
            temperature = location.weather.forecast.findTemperatureForGmt(getDateAt(i));
        }
        if (Float.isNaN(temperature)) {
            return null;
        }
		// Placeholder text replaces a real value only where a temperature was found.
		if (placeholderMode) return "+25";
        return formatTemperature(temperature);
    }

    private String formatTemperature(float temperature) {
        String text;
        text = UnitManager.getInstance().formatValue("temperature", temperature, false);
        // Adds a degree sign when the unit system's formatted value lacks one.
        if (!UnitManager.getInstance().getUnitSystem().includesDegreeSign()) {
            text = text + "\u00B0";
        }
        return text;
    }

    /**
     * Converts the column's local time to GMT by subtracting the time-zone offset in hours; e.g.
     * with 9 columns, index 4 is 12:00 local, and with zone +3 that gives 09:00 GMT.
     */
    private Date getDateAt(int index) {
        long localTime = TimeUtil.getDayStartTime(startDate);
        float h = indexToHours(index, style.columns);
        long hoursMs = (long) (h * 3600000);
        float timeZone = moment.getTimeZone();
        long timeZoneMs = (long) (timeZone * 3600000);
        scratchDate.setTime(localTime + hoursMs - timeZoneMs);
        return scratchDate;
    }

    private CharSequence getTimeLabel (int i) {
        float hours = 0;
        // Columns between the first and now are blank; column 0 keeps its label even when it is
        // before now.
        if (i < nowIndex && i > 0) return "";
        if (i == nowIndex) return "\u25CF";
        hours = getHoursAt(i);
        return formatTime(hours);
    }

    private float getHoursAt(int i) {
        return (float)i/(style.columns - 1) * 24f;
    }

    /**
     * On a 24-hour clock the last column reads 24:00. On a 12-hour clock whole hours are rebuilt
     * from formatHour: morning hours get the am/pm marker and later ones get ":00".
     */
    private String formatTime(float hour) {
        String text;
        TimeFormat timeProvider = RsRuntime.getInstance().getTimeFormat();
        Date date = scratchDate;
        // Writes the hour into the shared scratchDate.
        TimeUtil.setHours(date, hour);
        text = timeProvider.formatTime(date, false, true);
        boolean is24Hours = timeProvider.is24Hours();
        if (is24Hours) {
            if (hour == 24) {
                text = "24:00";
            }
        } else {
            int hours = date.getHours();
            int minutes = date.getMinutes();
            if (minutes == 0) {
                text = timeProvider.formatHour(date);
                boolean isAm = hours < 12;
                if (!isAm) text += ":00";
                else {
                    text += " " + timeProvider.formatAmPm(date);
                }
            }
        }
        return text;
    }

    /**
     * Spreads n columns evenly from 0 to 24 h, e.g. n = 9 gives 0, 3, 6, … 24; n must be above 1.
     */
    private static float indexToHours(int i, int n) {
        return 24f * (float) i / (n - 1);
    }

    public void setStyle(CellLayout style) {
        this.style = style;
    }

    public void setSettings(DayCellSettings settings) {
        this.settings = settings;
    }

    public void setExtendedEnabled(boolean value) {
        extendedEnabled = value;
    }

    public void setDataListener(ForecastDataListener listener) {
        this.dataListener = listener;
    }
}
