/*
 * Carries the finished task, so onFinishSignal listeners know which task ended.
 */
package rs.lib.v;

import rs.lib.k.b;

/**
 * The event a task dispatches when it finishes; a() is the task.
 */
public class f extends b {
	private final a myTask;

	public f(a task) {
		myTask = task;
	}

	public a a() {
		return myTask;
	}
}
