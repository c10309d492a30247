/*
 * Pairs an id with its message; both are set once at construction.
 */
package rs.lib;

public class RsError {
	private final String myId;
	private final String myMessage;

	public RsError(String id, String message) {
		myId = id;
		myMessage = message;
	}

	public String getId() {
		return myId;
	}

	public String getMessage() {
		return myMessage;
	}
}
