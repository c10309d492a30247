/*
 * Keeps listeners in a copy-on-write list: duplicate adds are ignored, and a listener added during
 * a dispatch is not called in that pass.
 */
package rs.lib.k;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A signal: a(b) dispatches the event to every listener added with b(d).
 */
public class e {
	private final CopyOnWriteArrayList<d> myListeners = new CopyOnWriteArrayList<d>();

	public void a(b event) {
		for (d listener : myListeners) {
			listener.onEvent(event);
		}
	}

	public void b(d listener) {
		myListeners.addIfAbsent(listener);
	}
}
