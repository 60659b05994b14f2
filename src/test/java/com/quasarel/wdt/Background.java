package com.quasarel.wdt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Holds the app's AsyncTasks (its server requests and image loads) until finish() runs them.
 */
public class Background {
	private final PausedExecutorService tasks = new PausedExecutorService();

	public Background() {
		// From here on every AsyncTask goes to tasks and waits there for runAll.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Runs the tasks and the main thread's work until neither has any left. */
	public void finish() {
		// Results post back to the main thread, which may start new tasks, so this loops until
		// runAll runs none. Each round moves the clock on 100 ms, so short delays run too.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} while (tasks.runAll() > 0);
	}
}
