package com.quavodex.commons;

import android.content.Context;

import com.quavodex.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Time commons.
 * 
 * @category Commons
 */
public class TimeUtils {

	/** Time pattern. **/
	public static final String timePattern = "HH:mm dd-MM-yyyy";

	/**
	 * @param timestamp
	 *            Database timestamp
	 * @return Formatted date
	 */
	public static String formatDate(String timestamp) {
		// Timestamp.valueOf needs the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
		// IllegalArgumentException otherwise.
		SimpleDateFormat formater = new SimpleDateFormat(timePattern);
		return formater.format(Timestamp.valueOf(timestamp));
	}

	/**
	 * @param time
	 *            Time in long format
	 * @return Formatted date
	 */
	public static String parse(Long time) {
		// A null time throws NullPointerException when it is unboxed.
		Date date = new Date(time);
		SimpleDateFormat formater = new SimpleDateFormat(timePattern);
		return formater.format(date);
	}

	/**
	 * Get date in current time.
	 * 
	 * @return Formatted date in current time
	 */
	public static String parse() {
		Long now = System.currentTimeMillis();
		return parse(now);
	}

	/**
	 * Return time-string bay timestamp (Bird information).
	 * 
	 * @param minuts
	 *            Timestamp (in minutes)
	 * @param context
	 *            Application context
	 * @return Time-string
	 */
	public static String getTimeByStamp(int minuts, Context context) {
		String returns;
		if (minuts == 0) {
			returns = context.getString(R.string.BIRD_TIME_NOW);
		} else {
			returns = context.getString(R.string.BIRD_TIME_V) + " " + minuts + " "
					+ context.getString(R.string.BIRD_TIME_M);
		}
		// These checks override the text above: 60 to 65 minutes gives the hour text, and over 65
		// gives the other hour text.
		if (minuts >= 60 && minuts <= 65) {
			returns = context.getString(R.string.BIRD_TIME_H);
		}
		if (minuts > 65) {
			returns = context.getString(R.string.BIRD_TIME_H_ALL);
		}

		return returns;
	}

	/**
	 * Canculate minutes between current time and <code>time</code>
	 * 
	 * @param time
	 *            Timestamp
	 * @return Minutes count
	 */
	public static int getMinutes(Long time) {
		Date dateNow = new Date(System.currentTimeMillis());

		// The count is truncated toward zero, and a time in the future gives a negative count.
		long minutes = TimeUnit.MILLISECONDS.toMinutes(dateNow.getTime() - time);

		return (int) minutes;
	}

	/**
	 * Canculate seconds between current time and <code>time</code>
	 * 
	 * @param time
	 *            Timestamp
	 * @return Seconds count
	 */
	public static int getSeconds(Long time) {
		Date dateNow = new Date(System.currentTimeMillis());

		// The int cast overflows for spans longer than about 68 years.
		long seconds = TimeUnit.MILLISECONDS.toSeconds(dateNow.getTime() - time);

		return (int) seconds;
	}

	/**
	 * Canculate radius by minutes
	 * 
	 * @param mins
	 *            Minutes count
	 * @return Radius in meters
	 */
	public static int getRadiusByMinutes(int mins) {
		int radius;
		// For example, 1 min gives 150, 3 gives 50 and 7 gives 21 (integer division). Zero gets
		// its own branch to avoid dividing by zero, and negative values or values over 10 give 0.
		if (mins == 0) {
			radius = 150;
		} else if (mins > 0 && mins <= 10) {
			radius = 150 / mins;
		} else {
			radius = 0;
		}

		return radius;
	}
}
