/*
 * Holds an absolute start time in milliseconds and reports how long remains until it.
 */
package com.zensaro.client.android.util;

public class StartTimer {
	public static final long ONE_MIN_IN_MILLIS = 60000;
	public static final long FOUR_MINS_IN_MILLIS = 240000;
	public static final long TWO_MINS_IN_MILLIS = 120000;
	public static final long FIVE_MINS_IN_MILLIS = 300000;

	private long startTimeInMillis = 0;

	public long getStartTimeInMillis() {
		return startTimeInMillis;
	}

	public static final StartTimer create(long init) {
		StartTimer t = new StartTimer();
		t.startTimeInMillis = init;
		return t;
	}

	public static final StartTimer create(long raceTimeMillis, long offset,
			int startNumber) {
		StartTimer t = new StartTimer();
		// The start number is subtracted and the offset added in the same units, so 600000, 5000
		// and 2 give 604998.
		t.startTimeInMillis = (raceTimeMillis - startNumber + offset);
		return t;
	}

	/**
	 * Clamped at zero: a start of 100000 with now at 40000 gives 60000, while now at 120000 gives
	 * 0.
	 */
	public synchronized long getCountdownTimeRemaining(long nowMilliSeconds) {
		long l = startTimeInMillis - nowMilliSeconds;
		if (l < 0)
			return 0;
		else
			return l;
	}

}
