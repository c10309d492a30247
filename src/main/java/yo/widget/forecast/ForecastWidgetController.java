/*
 * Forecast widget controller. It builds a ForecastViewController on the widget's moment and serves
 * as its day-click listener and button decorator, with an inner hour-click listener. Changes in
 * the view controller or the moment redraw the widget, and the host's moment updates go to the
 * view controller. Click broadcasts return through handleIntent to the view controller. Each
 * redraw sizes the view from the widget's minimum width and height in its options.
 */
package yo.widget.forecast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.TimeUtil;
import yo.app.R;
import yo.host.Host;
import yo.host.LocationUpdateEvent;
import yo.lib.model.location.LocationInfo;
import yo.lib.radar.utils.LayoutUtils;
import yo.widget.WidgetAppearance;
import yo.widget.WidgetController;
import yo.widget.WidgetDayInfo;
import yo.widget.WidgetInfo;
import yo.widget.forecast.cells.DayCellSettings;
import yo.widget.forecast.cells.ForecastViewController;

/**
 * The forecast widget: a ForecastViewController for the widget's moment, sized by the widget's
 * options; day and hour cells broadcast their date or time back, which moves the moment.
 */
public class ForecastWidgetController extends WidgetController implements ForecastListener, ForecastActionHandler {
	private final ForecastViewController myController;
	/**
	 * Shared by the view controller's change event and the moment's onChange.
	 */
	private final EventListener myChangeListener = new EventListener() {
		@Override
		public void onEvent(Event event) {
			updateRemoteViews();
		}
	};
	private final EventListener myMomentUpdateListener = new EventListener() {
		@Override
		public void onEvent(Event event) {
			// The cast holds because onMomentUpdate is the only event this listener is added to.
			myController.onLocationUpdated((LocationUpdateEvent) event);
		}
	};

	/** The hour cells' intents carry the time. */
	private final ForecastDataListener myHourListener = new ForecastDataListener() {
		@Override
		public PendingIntent createClickIntent(int index, boolean highlighted, LocationInfo info, Date localTime) {
			Bundle extras = new Bundle();
			// The time goes in as text under "time", alongside the widget id and location that
			// createClickIntent adds.
			extras.putString("time", TimeUtil.formatTime(localTime));
			return ForecastWidgetController.this.createClickIntent(extras);
		}
	};

	public ForecastWidgetController(Context context, WidgetInfo info) {
		super(context, info);
		myController = new ForecastViewController(widgetModel.getMomentModel());
		// Uses a fresh default appearance and a highlighted day info for this widget.
		myController.setViewConfiguration(DayCellSettings.create(new WidgetAppearance(), new WidgetDayInfo(info.id, true)));
		myController.setListener(this);
		myController.setDataListener(myHourListener);
		myController.setEventHandler(this);
		myController.setShowConfigButton(true);
	}

	@Override
	protected void doStart() {
		// Resumes first, so the redraw at the end sees a running view controller.
		myController.resume();
		myController.changeEvent.add(myChangeListener);
		widgetModel.getMomentModel().onChange.add(myChangeListener);
		Host.getInstance().getLocationManager().onMomentUpdate.add(myMomentUpdateListener);
		// Draws at once instead of waiting for the first event.
		updateRemoteViews();
	}

	@Override
	protected void doStop() {
		// Undoes doStart's host and moment listeners before pausing the view controller.
		Host.getInstance().getLocationManager().onMomentUpdate.remove(myMomentUpdateListener);
		widgetModel.getMomentModel().onChange.remove(myChangeListener);
		myController.pause();
	}

	@Override
	protected void doUpdateRemoteViews() {
		RemoteViews views = createRemoteViews();
		if (views == null) return;
		// updateAppWidget replaces the widget's whole view tree.
		AppWidgetManager.getInstance(context).updateAppWidget(getWidgetId(), views);
	}

	/**
	 * Null while the location has no info: the widget keeps its views.
	 */
	@Override
	public RemoteViews createRemoteViews() {
		if (widgetModel.getLocation().getInfo() == null) return null;
		Bundle options = getAppWidgetOptions();
		// The options give minimum sizes in dp; on a 2× screen, 250 dp becomes 500 px.
		int width = LayoutUtils.convertDipToPixels(context, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
		int height = LayoutUtils.convertDipToPixels(context, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT));
		// The size is set just before building, so each redraw follows the latest options.
		myController.setViewSize(width, height, true);
		return myController.buildRemoteViews();
	}

	@Override
	public void onOptionsChanged(Bundle options) {
		super.onOptionsChanged(options);
		// A resize redraws at once at the new size.
		updateRemoteViews();
	}

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		// The base only logs; the view controller reads the "date" or "time" extras.
		myController.onReceive(intent);
	}

	/**
	 * The day cells' intents carry the day.
	 */
	@Override
	public PendingIntent createClickIntent(int index, boolean selected, LocationInfo info, Date localDate) {
		Bundle extras = new Bundle();
		// Day clicks carry "date" and hour clicks carry "time"; both come back through
		// handleIntent.
		extras.putString("date", TimeUtil.formatDate(localDate));
		return createClickIntent(extras);
	}

	@Override
	public void decorate(RemoteViews views) {
		// The button opens the app at the widget's location; the widget id as request code keeps
		// each widget's intent apart.
		views.setOnClickPendingIntent(R.id.btn_configuration, PendingIntent.getActivity(context, getWidgetId(),
				createAppIntent(context, widgetModel.getLocation().getId()), PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
