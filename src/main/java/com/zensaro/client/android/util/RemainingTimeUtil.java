/*
 * Formats a remaining time given in seconds as zero-padded HH:MM:SS text, showing -:--:-- for a
 * day or more.
 */
package com.zensaro.client.android.util;

public final class RemainingTimeUtil {

	public static final int ONE_MINUTE = 60;
	public static final int TEN_MINUTE = 10 * ONE_MINUTE;
	public static final int ONE_HOUR = 60 * ONE_MINUTE;
	public static final int ONE_DAY = 24 * ONE_HOUR;
	public static final CharSequence COLON = ":";

	/**
	 * The three middle branches compute the same hours, minutes and seconds split: 3725 gives
	 * 01:02:05 and 754 gives 00:12:34. Below one minute, the hours and minutes are written as
	 * 00:00 directly.
	 */
	public static String getFormatttedRemaingTime(int remainingTime) {
		StringBuffer sb = new StringBuffer();
		if (remainingTime >= ONE_DAY) {
			sb.append("-:--:--");
		} else if (remainingTime >= ONE_HOUR) {

			sb.append(pad(remainingTime / ONE_HOUR)).append(COLON);
			int remainder = remainingTime % ONE_HOUR;
			sb.append(pad(remainder / ONE_MINUTE)).append(COLON);
			int secondsremainder = remainder % ONE_MINUTE;
			sb.append(pad(secondsremainder));
		} else if (remainingTime >= TEN_MINUTE) {

			sb.append(pad(remainingTime / ONE_HOUR)).append(COLON);
			int remainder = remainingTime % ONE_HOUR;
			sb.append(pad(remainder / ONE_MINUTE)).append(COLON);
			int secondsremainder = remainder % ONE_MINUTE;
			sb.append(pad(secondsremainder));
		}

		else if (remainingTime >= ONE_MINUTE) {

			sb.append(pad(remainingTime / ONE_HOUR)).append(COLON);
			int remainder = remainingTime % ONE_HOUR;
			sb.append(pad(remainder / ONE_MINUTE)).append(COLON);
			int secondsremainder = remainder % ONE_MINUTE;
			sb.append(pad(secondsremainder));
		} else {
			sb.append("00:00:");
			sb.append(pad(remainingTime));
		}
		return sb.toString();

	}

	/**
	 * Adds a leading zero below 10; hours stay within two digits because inputs of a day or more
	 * never reach here.
	 */
	private static String pad(int i) {
		return i < 10 ? ("0" + String.valueOf(i)) : String.valueOf(i);
	}

}
