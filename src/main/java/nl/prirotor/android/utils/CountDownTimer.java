package nl.prirotor.android.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down to a moment in the future, calling onTick every interval and onFinish at the end.
 * Unlike the platform timer, cancel also works when called from onTick or onFinish: once
 * cancelled, no further callback is made.
 */
public abstract class CountDownTimer {

	private static final int MSG = 1;

	private final long millisInFuture;

	private final long countdownInterval;

	private long stopTimeInFuture;

	private boolean cancelled = false;

	/**
	 * @param millisInFuture
	 *            time from start until onFinish, in ms
	 * @param countdownInterval
	 *            time between onTick calls, in ms
	 */
	public CountDownTimer(long millisInFuture, long countdownInterval) {
		this.millisInFuture = millisInFuture;
		this.countdownInterval = countdownInterval;
	}

	public final synchronized void cancel() {
		cancelled = true;
		handler.removeMessages(MSG);
	}

	/**
	 * Starts (or restarts) the countdown. The first onTick comes right away.
	 */
	public final synchronized CountDownTimer start() {
		cancelled = false;
		if (millisInFuture <= 0) {
			onFinish();
			return this;
		}
		stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
		handler.sendMessage(handler.obtainMessage(MSG));
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	/**
	 * Runs on the thread that created the timer. Each tick is rescheduled relative to the time
	 * onTick took, so the ticks do not drift.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			synchronized (CountDownTimer.this) {
				if (cancelled) {
					return;
				}
				final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < countdownInterval) {
					// no tick left, just wait until the end
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);
					if (cancelled) {
						return;
					}
					long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();
					// an onTick that took longer than the interval skips to the next one
					while (delay < 0) {
						delay += countdownInterval;
					}
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}
