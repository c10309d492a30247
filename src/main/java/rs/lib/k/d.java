/*
 * Listener for the signal e; it is called with a b event, such as a finished task's f.
 */
package rs.lib.k;

/**
 * Listens to a signal.
 */
public interface d {
	void onEvent(b event);
}
