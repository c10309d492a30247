/*
 * Keeps listeners in a copy-on-write list, so a listener may add or remove listeners during
 * dispatch while the loop runs over the snapshot taken when it began.
 */
package rs.lib.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches an event to its listeners, in the order they were added.
 */
public class Signal {
	private final CopyOnWriteArrayList<EventListener> myListeners = new CopyOnWriteArrayList<EventListener>();

	public void add(EventListener listener) {
		// Adding the same listener twice leaves one entry, so it is called once per dispatch.
		myListeners.addIfAbsent(listener);
	}

	public void remove(EventListener listener) {
		myListeners.remove(listener);
	}

	public void removeAll() {
		myListeners.clear();
	}

	public void dispatch(Event event) {
		for (EventListener listener : myListeners) {
			listener.onEvent(event);
		}
	}
}
