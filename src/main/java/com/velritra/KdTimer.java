/*
 * Runs a MyCallback through a main-looper Handler. Starting first cancels any pending run, so each
 * timer has at most one queued tick. The done callback is only kept for callers to fetch.
 */
package com.velritra;

import android.os.Handler;
import android.os.Looper;

// Runs an ad's task on the main looper at once, then every periodMs (0: once) until stopped.
public class KdTimer {

	private final long periodMs;
	private final MyCallback doneCallback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable tick;

	public KdTimer(long periodMs, MyCallback doneCallback) {
		this.periodMs = periodMs;
		this.doneCallback = doneCallback;
	}

	public MyCallback getDoneCallback() {
		return doneCallback;
	}

	public void startTimer(final MyCallback task) {
		stopTimer();
		tick = new Runnable() {
			@Override
			public void run() {
				task.callback();
				// Checking tick stops the repeat when the task, or anything during it, called
				// stopTimer or startTimer.
				if (periodMs > 0 && tick == this) {
					handler.postDelayed(this, periodMs);
				}
			}
		};
		handler.post(tick);
	}

	public void stopTimer() {
		if (tick != null) {
			handler.removeCallbacks(tick);
			tick = null;
		}
	}
}
