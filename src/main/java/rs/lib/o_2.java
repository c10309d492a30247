/*
 * Singleton whose Threads member returns the thread of Android's main looper.
 */
package rs.lib;

import android.os.Looper;

/**
 * The library's threads: b().b.c() is the main thread.
 */
public class o_2 {
	private static final o_2 ourInstance = new o_2();
	public final Threads b = new Threads();

	public static o_2 b() {
		return ourInstance;
	}

	public static class Threads {
		public Thread c() {
			return Looper.getMainLooper().getThread();
		}
	}
}
