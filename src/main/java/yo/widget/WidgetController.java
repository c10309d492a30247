/*
 * Base controller for one placed widget. It holds the widget's WidgetInfo and a WidgetModel built
 * from it, and guards start, stop and redraw with the paused flag. It also gives subclasses
 * helpers for click broadcasts back to the provider, app launch intents, icons, backgrounds and
 * text colours. Subclasses implement doStart, doStop, doUpdateRemoteViews and createRemoteViews.
 * The provider calls start() once after registering the controller, then routes onUpdate,
 * onOptionsChanged and handleIntent to it.
 */
package yo.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import rs.lib.RsLog;
import rs.lib.time.TimeUtil;
import yo.app.R;
import yo.host.Host;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.weather.WeatherIconPicker;

/**
 * Drives one placed widget: start() and stop() run doStart() and doStop(), and
 * updateRemoteViews() redraws it unless paused.
 */
public abstract class WidgetController {
	/**
	 * Static and shared by all controllers, so each broadcast gets a fresh request code. Android
	 * treats PendingIntents that differ only in extras as the same one, and FLAG_UPDATE_CURRENT
	 * would otherwise overwrite the extras of earlier buttons.
	 */
	public static int requestCodeCounter = 0;
	private static final int[] TEXT_IDS = {R.id.location_name, R.id.temperature, R.id.wind, R.id.clock, R.id.ampm, R.id.date};
	protected final Context context;
	protected final WidgetModel widgetModel;
	/**
	 * Starts true, so nothing redraws until start(). Repeated start or stop calls act only when
	 * the state actually changes.
	 */
	protected boolean paused = true;
	private final WidgetInfo myInfo;

	public WidgetController(Context context, WidgetInfo info) {
		this.context = context;
		myInfo = info;
		widgetModel = new WidgetModel(info);
	}

	public void start() {
		if (!paused) return;
		paused = false;
		doStart();
	}

	public void stop() {
		if (paused) return;
		paused = true;
		doStop();
	}

	protected abstract void doStart();

	protected abstract void doStop();

	protected abstract void doUpdateRemoteViews();

	public abstract RemoteViews createRemoteViews();

	public void updateRemoteViews() {
		if (paused) return;
		doUpdateRemoteViews();
	}

	public WidgetModel getWidgetModel() {
		return widgetModel;
	}

	public int getWidgetId() {
		return myInfo.id;
	}

	public Bundle getAppWidgetOptions() {
		return AppWidgetManager.getInstance(context).getAppWidgetOptions(myInfo.id);
	}

	public WidgetRegistry getWidgetRegistry() {
		return Host.getInstance().getWidgetRegistry();
	}

	public void onOptionsChanged(Bundle options) {
		log("WidgetController", "onOptionsChanged: id=%d", myInfo.id);
	}

	public void onUpdate() {
		updateRemoteViews();
	}

	public void handleIntent(Intent intent) {
		log("WidgetController", "handleIntent: id=%d, action=%s", myInfo.id, intent.getAction());
	}

	/**
	 * A broadcast back to this widget's provider, with the widget's location.
	 */
	protected PendingIntent createClickIntent() {
		// With empty extras, the broadcast carries only the widget id and the location id.
		return createClickIntent(new Bundle());
	}

	/**
	 * A broadcast back to this widget's provider, with the widget's location and the extras.
	 */
	protected PendingIntent createClickIntent(Bundle extras) {
		return createBroadcast(context, myInfo, widgetModel.getLocation().getId(), extras);
	}

	protected Intent createConfigurationIntent(Class<? extends Activity> activityClass) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, myInfo.id);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * The weather part opens the app at the widget's location.
	 */
	protected void applyCommonIntents(RemoteViews views) {
		// Using the widget id as the request code keeps each widget's launch intent apart, so one
		// widget's location doesn't replace another's.
		PendingIntent intent = PendingIntent.getActivity(context, myInfo.id,
				createAppIntent(context, widgetModel.getLocation().getId()), PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.weather_icon, intent);
		views.setOnClickPendingIntent(R.id.temperature, intent);
	}

	protected void setText(RemoteViews views, int id, String text) {
		views.setTextViewText(id, text);
	}

	protected void updateBackground(RemoteViews views, int id) {
		views.setImageViewResource(id, R.drawable.small_widget_background);
		// 153 of 255 is 0.6, the same as WidgetAppearance's default alpha.
		views.setInt(id, "setImageAlpha", 153);
	}

	protected void updateWeatherIcon(RemoteViews views, int id) {
		MomentModel model = widgetModel.getMomentModel();
		// Missing or expired weather gives -1, which WidgetIcons.setIcon turns into a hidden view.
		boolean visible = model.weather.have && !model.weather.isExpired();
		int icon = visible ? new WeatherIconPicker().pickForDayTime(model.weather, model.isNight()) : -1;
		// setIcon picks the drawable from the index alone, so the null icon set has no effect.
		WidgetIcons.setIcon(views, id, null, icon);
	}

	/**
	 * Sets the TextClock's zone again, to the widget's location, so that it redraws in it.
	 */
	protected void refreshTextClock(RemoteViews views, int id) {
		// Takes the moment's zone in hours and adds the adjustment converted from minutes to
		// hours. A zone of 3 with a 30-minute adjustment gives 3.5.
		float zone = widgetModel.getMomentModel().moment.getTimeZone() + TimeUtil.getTimeZoneAdjustMinutes() / 60.0F;
		views.setString(id, "setTimeZone", TimeUtil.formatTimeZoneId(zone));
	}

	/**
	 * Gives the texts the widget's text colour.
	 */
	protected void completeRemoteViews(RemoteViews views) {
		for (int id : TEXT_IDS) {
			// myInfo.textColor defaults to opaque white.
			views.setTextColor(id, myInfo.textColor);
		}
	}

	/**
	 * Selects the location in the app when it is running; false when it isn't.
	 */
	protected boolean selectLocation(String locationId) {
		// Does nothing when the app isn't running; the false result tells the caller so.
		if (!Host.getInstance().isAppRunning()) return false;
		Host.getInstance().getLocationSelection().select(locationId, widgetModel.getMomentModel().moment);
		return true;
	}

	protected void openApp() {
		launchApp(context, widgetModel.getLocation().getId(), null, null);
	}

	protected void log(String tag, String format, Object... args) {
		RsLog.log(tag, format, args);
	}

	protected static Intent createAppIntent(Context context, String locationId) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(context.getPackageName());
		intent.putExtra("locationId", locationId);
		// NEW_TASK is required to start an activity from a non-activity context such as a
		// widget's.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * A broadcast to the widget's provider from a part of it: the provider id tells the part.
	 */
	public static PendingIntent createLaunchIntent(Context context, int widgetId, String locationId, int providerId) {
		Bundle extras = new Bundle();
		extras.putInt("extra_widget_provider_id", providerId);
		// The widget must already be in the registry, which supplies its provider class and id.
		return createBroadcast(context, Host.getInstance().getWidgetRegistry().findWidget(widgetId), locationId, extras);
	}

	private static PendingIntent createBroadcast(Context context, WidgetInfo info, String locationId, Bundle extras) {
		Intent intent = new Intent(WidgetProvider.ACTION_CLICK);
		intent.setComponent(new ComponentName(context, info.providerClass));
		intent.putExtras(extras);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, info.id);
		intent.putExtra("locationId", locationId);
		// Combined with the fresh request code, each call yields a separate PendingIntent.
		return PendingIntent.getBroadcast(context, ++requestCodeCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Starts the app's launcher activity at the location, with the action and extras when given.
	 */
	public static void launchApp(Context context, String locationId, String action, Bundle extras) {
		Intent intent = createAppIntent(context, locationId);
		// A given action replaces ACTION_MAIN, while the launcher category, package and location
		// extra stay.
		if (action != null) intent.setAction(action);
		if (extras != null) intent.putExtras(extras);
		context.startActivity(intent);
	}
}
