/*
 * Drives a home-screen clock widget: it builds RemoteViews for one widget from its location's
 * MomentModel and pushes them through AppWidgetManager. doStart() renders once, then re-renders on
 * moment model changes, on app location selection changes and on SCREEN_ON broadcasts. Below API
 * 17 it also starts legacy helpers that fill the time views. doStop() removes each of these. On
 * API 17 and above, the clock and date views are configured with a time zone and a pattern and
 * keep time themselves. Taps on the root, time, date and configuration views each get their own
 * PendingIntent.
 */
package yo.widget.clock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rs.lib.RsLog;
import rs.lib.RsRuntime;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.Moment;
import rs.lib.time.TimeFormat;
import rs.lib.time.TimeUtil;
import rs.lib.util.IntentUtil;
import rs.lib.util.RsUtil;

import yo.app.R;
import yo.host.Host;
import yo.host.LocationSelectionEvent;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;
import yo.widget.LegacyClockHelper;
import yo.widget.LegacyViewsHelper;
import yo.widget.WidgetController;
import yo.widget.WidgetInfo;

public class ClockWidgetController extends WidgetController
{
    private LegacyClockHelper legacyHelper;
    private LegacyViewsHelper legacyViews;
    private EventListener momentListener;
    private EventListener locationListener;
    private BroadcastReceiver screenReceiver;
    
    /**
     * Only creates the three listeners; nothing is subscribed or registered until doStart().
     */
    public ClockWidgetController(final Context context, final WidgetInfo info) {
        super(context, info);
        this.momentListener = new EventListener() {
            @Override
            public void onEvent(final Event event) {
                if (RsLog.isDebug) {
                    RsLog.log("ClockWidgetController.onMomentModelChange()");
                }
                // While paused, moment model changes are ignored. The location and screen handlers
                // below have no such check.
                if (ClockWidgetController.this.paused) {
                    return;
                }
                ClockWidgetController.this.updateRemoteViews();
            }
        };
        this.locationListener = new EventListener() {
            @Override
            public void onEvent(final Event event) {
                final LocationSelectionEvent selectionEvent = (LocationSelectionEvent)event;
                // Matches the selection against both the stored and the resolved location id. On a
                // match, the widget's moment is copied from the selection and the model is
                // recomputed before rendering. Views are re-rendered on every selection change,
                // whether it matches or not.
                if (RsUtil.equal(ClockWidgetController.this.widgetModel.getLocation().getId(), selectionEvent.locationId) || RsUtil.equal(ClockWidgetController.this.widgetModel.getLocation().getResolvedId(), selectionEvent.locationId)) {
                    final MomentModel momentModel = ClockWidgetController.this.widgetModel.getMomentModel();
                    momentModel.moment.assign(selectionEvent.moment);
                    momentModel.invalidateAll();
                    momentModel.apply();
                }
                ClockWidgetController.this.updateRemoteViews();
            }
        };
        this.screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    ClockWidgetController.this.updateRemoteViews();
                }
            }
        };
    }
    
    @Override
    protected void doStart() {
        // Rendering before subscribing shows current data at once, instead of waiting for the
        // first change.
        this.updateRemoteViews();
        this.widgetModel.getMomentModel().onChange.add(this.momentListener);
        Host.getInstance().getLocationSelection().onChange.add(this.locationListener);
        // The legacy helpers are created only here, so below API 17 a createRemoteViews() call
        // before doStart() leaves the time views unfilled.
        if (Build.VERSION.SDK_INT < 17) {
            this.legacyHelper = new LegacyClockHelper(this);
            this.legacyViews = new LegacyViewsHelper(this);
            this.legacyHelper.start();
            this.legacyViews.start();
        }
        final IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        super.context.registerReceiver(this.screenReceiver, intentFilter);
    }
    
    @Override
    protected void doStop() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so this call relies on doStart() having run first.
        super.context.unregisterReceiver(this.screenReceiver);
        this.widgetModel.getMomentModel().onChange.remove(this.momentListener);
        Host.getInstance().getLocationSelection().onChange.remove(this.locationListener);
        // legacyHelper and legacyViews are created together, so one null check covers both.
        if (this.legacyHelper != null) {
            this.legacyHelper.stop();
            this.legacyHelper = null;
            this.legacyViews.stop();
            this.legacyViews = null;
        }
    }
    
    @Override
    @SuppressLint({ "NewApi", "InlinedApi" })
    protected void doUpdateRemoteViews() {
        if (RsLog.isDebug) {
            RsLog.log("ClockWidgetController.doUpdateRemoteViews(), id=" + this.getWidgetId());
        }
        // A null result, returned when the location has no LocationInfo, leaves the widget showing
        // its previous views.
        final RemoteViews views = this.createRemoteViews();
        if (views == null) {
            return;
        }
        views.setOnClickPendingIntent(R.id.root, this.createClickIntent());
        Intent intent;
        // SHOW_ALARMS exists from API 19; older versions use the set-alarm action instead.
        if (Build.VERSION.SDK_INT >= 19) {
            intent = new Intent("android.intent.action.SHOW_ALARMS");
        }
        else {
            intent = new Intent("android.intent.action.SET_ALARM");
        }
        // Required to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(R.id.time, PendingIntent.getActivity(super.context, 0, intent, 0));
        final Intent calendarIntent = new Intent("android.intent.action.VIEW");
        final ComponentName component = new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity");
        calendarIntent.setComponent(component);
        if (IntentUtil.isResolvable(super.context, calendarIntent)) {
            views.setOnClickPendingIntent(R.id.date, PendingIntent.getActivity(super.context, 0, calendarIntent, 0));
        }
        // A fresh request code per update keeps this PendingIntent distinct from earlier ones.
        // FLAG_UPDATE_CURRENT replaces its extras.
        WidgetController.requestCodeCounter++;
        final int requestCode = WidgetController.requestCodeCounter;
        Class<? extends Activity> clazz;
        // Widget spec type 6 opens the small clock configuration activity; every other type opens
        // the regular one.
        if (this.widgetModel.getWidgetSpec().type == 6) {
            clazz = ClockSmallWidgetConfigurationActivity.class;
        }
        else {
            clazz = ClockWidgetConfigurationActivity.class;
        }
        views.setOnClickPendingIntent(R.id.btn_configuration, PendingIntent.getActivity(super.context, requestCode, this.createConfigurationIntent(clazz), PendingIntent.FLAG_UPDATE_CURRENT));
        this.applyCommonIntents(views);
        AppWidgetManager.getInstance(super.context).updateAppWidget(this.getWidgetId(), views);
    }
    
    /**
     * Picks a layout from the widget type and, on API 16 and above, from the host's minimum size
     * options in dp. Type 6 switches to the 58 variant at 58 dp high and 300 dp wide or more;
     * other types switch to the 145 variant at 145 dp high or more. Returns null if the resolved
     * location has no LocationInfo.
     */
    @Override
    @Nullable
    public RemoteViews createRemoteViews() {
        int layout = R.layout.clock_widget_layout;
        if (this.widgetModel.getWidgetSpec().type == 6) {
            layout = R.layout.clock_small_widget_layout;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            final Bundle options = this.getAppWidgetOptions();
            // Bundle.getInt returns 0 for a missing key, which keeps the base layout.
            final int minWidth = options.getInt("appWidgetMinWidth");
            final int minHeight = options.getInt("appWidgetMinHeight");
            this.log("ClockWidgetController", "createView: minWidth=%d, minHeight=%d", minWidth, minHeight);
            if (this.widgetModel.getWidgetSpec().type == 6) {
                if (minHeight >= 58 && minWidth >= 300) {
                    layout = R.layout.clock_small_widget_layout_58;
                }
            }
            else if (minHeight >= 145) {
                layout = R.layout.clock_widget_layout_145;
            }
        }
        final RemoteViews remoteViews = new RemoteViews(super.context.getPackageName(), layout);
        this.updateBackground(remoteViews, R.id.widget_background);
        final MomentModel momentModel = this.getWidgetModel().getMomentModel();
        // Before API 17 the time views are filled by the legacy helpers
        if (Build.VERSION.SDK_INT < 17) {
            if (this.legacyHelper != null) {
                this.legacyHelper.updateViews(remoteViews);
                this.legacyViews.updateViews(remoteViews);
            }
        }
        else {
            final Moment moment = momentModel.moment;
            final TimeFormat timeFormat = RsRuntime.getInstance().getTimeFormat();
            final Date date = moment.getDate();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The AM/PM view hides when the format yields no marker.
            remoteViews.setViewVisibility(R.id.ampm, !"".equals(timeFormat.formatAmPm(date)) ? View.VISIBLE : View.GONE);
            // The zone in hours plus the adjustment minutes divided by 60 (30 minutes adds 0.5) is
            // formatted into one id, which every clock view below uses.
            final String timeZoneId = TimeUtil.formatTimeZoneId(moment.getTimeZone() + TimeUtil.getTimeZoneAdjustMinutes() / 60.0F);
            // RemoteViews invokes the named setter on the target view, so these views must provide
            // setTimeZone, and the date view must also provide setFormat24Hour and
            // setFormat12Hour.
            remoteViews.setString(R.id.ampm, "setTimeZone", timeZoneId);
            this.refreshTextClock(remoteViews, R.id.ampm);
            remoteViews.setString(R.id.clock, "setTimeZone", timeZoneId);
            this.refreshTextClock(remoteViews, R.id.clock);
            final String datePattern = this.formatDatePattern();
            // The same pattern is given for both 24-hour and 12-hour modes, so the date looks the
            // same in either mode.
            remoteViews.setCharSequence(R.id.date, "setFormat24Hour", datePattern);
            remoteViews.setCharSequence(R.id.date, "setFormat12Hour", datePattern);
            remoteViews.setString(R.id.date, "setTimeZone", timeZoneId);
            this.refreshTextClock(remoteViews, R.id.date);
        }
        final String resolvedId = this.widgetModel.getLocation().getResolvedId();
        final LocationInfo info = LocationInfoCollection.geti().get(resolvedId);
        if (info == null) {
            RsLog.warn("WidgetController.updateRemoteViews(), info is null, locationId=" + resolvedId + ", skipped");
            return null;
        }
        this.setText(remoteViews, R.id.location_name, info.formatTitle());
        final Weather weather = momentModel.weather;
        this.setText(remoteViews, R.id.temperature, WeatherUtil.formatTemperature(weather, false));
        this.updateWeatherIcon(remoteViews, R.id.weather_icon);
        // The wind text is speed and direction joined by a space, taken from WeatherUtil without
        // checking whether weather is available.
        this.setText(remoteViews, R.id.wind, WeatherUtil.formatWindSpeed(weather) + " " + WeatherUtil.formatWindDirection(weather));
        // If the registry has no record of this widget, the buttons container keeps the layout's
        // own visibility.
        final WidgetInfo widgetInfo = this.getWidgetRegistry().findWidget(this.getWidgetId());
        if (widgetInfo != null) {
            int visibility;
            if (widgetInfo.isButtonsVisible()) {
                visibility = View.VISIBLE;
            }
            else {
                visibility = View.GONE;
            }
            remoteViews.setViewVisibility(R.id.buttons_container, visibility);
        }
        this.completeRemoteViews(remoteViews);
        return remoteViews;
    }
    
    /**
     * Same choice as in ClockViewBuilder: a fixed pattern below API 18, and the locale's best
     * pattern for a weekday, full month and day skeleton from API 18.
     */
    private String formatDatePattern() {
        final StringBuilder sb = new StringBuilder();
        if (Build.VERSION.SDK_INT < 18) {
            sb.append("EE dd MMM");
        }
        else {
            sb.append(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EE MMMM dd"));
        }
        return sb.toString();
    }
    
    /**
     * Size options decide the layout, so the views are rebuilt after the base class has handled
     * the bundle.
     */
    @Override
    public void onOptionsChanged(final Bundle bundle) {
        super.onOptionsChanged(bundle);
        this.updateRemoteViews();
    }
    
    @Override
    public void onUpdate() {
        this.updateRemoteViews();
    }
    
    @Override
    public void handleIntent(final Intent intent) {
        super.handleIntent(intent);
        if (super.widgetModel == null) {
            return;
        }
        final String locationId = intent.getExtras().getString("locationId");
        if (locationId == null) {
            return;
        }
        if (this.selectLocation(locationId)) {
            return;
        }
        this.openApp();
    }
}
