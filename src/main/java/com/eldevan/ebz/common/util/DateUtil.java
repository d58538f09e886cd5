package com.eldevan.ebz.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the screens write them ("yyyy-MM-dd" unless a pattern is given): parsing, formatting,
 * ages and ranges. A date that does not parse counts as 0 ms.
 */
public class DateUtil {

	private static final String DAY = "yyyy-MM-dd";

	public static long parseTimeMillis(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}

	public static Long parseDate(String date) {
		return parseTimeMillis(date, DAY);
	}

	public static long parseDateToMillis(String date) {
		return parseTimeMillis(date, DAY);
	}

	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String formatTomorrow(String pattern) {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat(pattern).format(tomorrow.getTime());
	}

	/** Whole years from the date to today: an age. */
	public static int yearsSince(String date) {
		Calendar from = calendarOf(date);
		Calendar now = Calendar.getInstance();
		int years = now.get(Calendar.YEAR) - from.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < from.get(Calendar.MONTH) || now.get(Calendar.MONTH) == from.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
			years--;
		}
		return years;
	}

	/** Whole months from the date to today. */
	public static int monthsSince(String date) {
		Calendar from = calendarOf(date);
		Calendar now = Calendar.getInstance();
		int months = (now.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH)
				- from.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		return months;
	}

	/** Whole days from the date to today. */
	public static int daysSince(String date) {
		Calendar from = calendarOf(date);
		Calendar now = Calendar.getInstance();
		clearTime(now);
		return (int) ((now.getTimeInMillis() - from.getTimeInMillis()) / (24L * 60 * 60 * 1000));
	}

	/** Whether the date lies between start and end, both included. */
	public static boolean isInRange(String date, String start, String end) {
		long day = parseDateToMillis(date);
		return day >= parseDateToMillis(start) && day <= parseDateToMillis(end);
	}

	private static Calendar calendarOf(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(parseDateToMillis(date));
		clearTime(calendar);
		return calendar;
	}

	private static void clearTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}
}
