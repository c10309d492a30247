/*
 * Children are kept in a list and started after doInit(). The start and cancel loops walk a copy
 * of it. finish() is guarded by myIsFinished, so whichever of done(), errorFinish() or cancel()
 * comes first dispatches onFinishSignal, and later calls dispatch nothing.
 */
package rs.lib.v;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import rs.lib.RsError;
import rs.lib.k.e;

/**
 * A task. start() runs doInit(), then starts the children that doInit() added; a child added later
 * is started by its adder. The task finishes once, through done(), errorFinish() or cancel(), and
 * then dispatches onFinishSignal with an f event.
 */
public class a {
	public e onFinishSignal = new e();
	public boolean userCanRetryAfterError;
	private String myName;
	private RsError myError;
	private boolean myIsCancelled;
	private boolean myIsFinished;
	private final List<a> myChildren = new ArrayList<a>();

	public void setName(String name) {
		myName = name;
	}

	/**
	 * A text for the user while the task runs; nothing shows it.
	 */
	public void setLabel(String label) {
	}

	protected void doInit() {
	}

	public void add(a child) {
		myChildren.add(child);
	}

	public void start() {
		doInit();
		// Iterates a copy, so a child that calls add() on this task during start() does not break
		// the loop.
		for (a child : new ArrayList<a>(myChildren)) {
			child.start();
		}
	}

	public void done() {
		finish();
	}

	public void errorFinish(RsError error) {
		// The error is stored before finish(), so onFinishSignal listeners can read it through
		// getError().
		myError = error;
		finish();
	}

	public void cancel() {
		// Set before the children are cancelled and before finish(), so late callbacks, such as
		// c's posted result, see the cancel.
		myIsCancelled = true;
		for (a child : new ArrayList<a>(myChildren)) {
			// Finished children are skipped; cancelling them would only set their flag.
			if (!child.isFinished()) child.cancel();
		}
		finish();
	}

	private void finish() {
		if (myIsFinished) return;
		myIsFinished = true;
		onFinishSignal.a(new f(this));
	}

	public boolean isCancelled() {
		return myIsCancelled;
	}

	public boolean isFinished() {
		return myIsFinished;
	}

	public RsError getError() {
		return myError;
	}

	protected void log(String format, Object... args) {
		// With no name set, String.valueOf gives "null" as the tag; the text is formatted even
		// when no arguments are given.
		Log.v(String.valueOf(myName), String.format(format, args));
	}
}
