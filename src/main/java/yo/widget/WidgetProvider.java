/*
 * Base AppWidgetProvider that keeps one controller per widget id in the host's registry. Any
 * callback creates, registers and starts the controller on first use. Subclasses supply the type
 * and the controller. WidgetController's click broadcasts come back through onReceive, updates and
 * option changes are forwarded, and deletion removes and stops the controller.
 */
package yo.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import yo.host.Host;

/**
 * Runs a controller for each placed widget and passes updates, size changes, the widget's own
 * click broadcasts and deletion on to it.
 */
public abstract class WidgetProvider extends AppWidgetProvider {
	public static final String ACTION_CLICK = "yo.widget.action.CLICK";

	protected abstract int getType();

	protected abstract WidgetController createController(Context context, WidgetInfo info);

	protected WidgetController getController(Context context, int id) {
		WidgetRegistry registry = Host.getInstance().getWidgetRegistry();
		WidgetController controller = registry.findController(id);
		if (controller == null) {
			WidgetInfo info = new WidgetInfo(id, getType(), getClass());
			// The controller keeps the application context, which outlives this receiver's
			// short-lived context.
			controller = createController(context.getApplicationContext(), info);
			// Registered before start(), so lookups by id made while starting already find the
			// widget.
			registry.put(info, controller);
			controller.start();
		}
		return controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Handled here because AppWidgetProvider's own onReceive dispatches only the standard
		// widget actions.
		if (ACTION_CLICK.equals(intent.getAction())) {
			getController(context, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)).handleIntent(intent);
			return;
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
		for (int id : ids) {
			getController(context, id).onUpdate();
		}
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager manager, int id, Bundle options) {
		getController(context, id).onOptionsChanged(options);
	}

	@Override
	public void onDeleted(Context context, int[] ids) {
		for (int id : ids) {
			// remove gives null for a widget with no controller, which is then skipped.
			WidgetController controller = Host.getInstance().getWidgetRegistry().remove(id);
			if (controller != null) controller.stop();
		}
	}
}
