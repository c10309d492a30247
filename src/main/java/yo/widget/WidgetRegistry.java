/*
 * Holds each placed widget's info and controller in two sparse arrays keyed by widget id; put
 * fills both and remove clears both.
 */
package yo.widget;

import android.util.SparseArray;

/**
 * The placed widgets and their running controllers, by widget id.
 */
public class WidgetRegistry {
	private final SparseArray<WidgetInfo> myInfos = new SparseArray<WidgetInfo>();
	private final SparseArray<WidgetController> myControllers = new SparseArray<WidgetController>();

	public WidgetInfo findWidget(int id) {
		return myInfos.get(id);
	}

	public WidgetController findController(int id) {
		return myControllers.get(id);
	}

	public void put(WidgetInfo info, WidgetController controller) {
		myInfos.put(info.id, info);
		myControllers.put(info.id, controller);
	}

	public WidgetController remove(int id) {
		// Read before removal so the caller can still stop it; null for an unknown id.
		WidgetController controller = myControllers.get(id);
		myInfos.remove(id);
		myControllers.remove(id);
		return controller;
	}
}
