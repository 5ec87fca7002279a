/*
 * Converts between Date objects and strings in fixed or caller-given patterns, and counts whole
 * calendar days between two dates. Every method that parses or formats builds its own
 * SimpleDateFormat, so none of them touch the static formatter fields. Parsing is lenient by
 * default and uses the device's default time zone.
 */
package com.sylarex.base.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.ParseException;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	public static final String LONG_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String SHORT_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Shared formatter fields for callers elsewhere; the patterns differ in order and separator,
	 * for example month first with slashes here, and digits packed with no separators in format5.
	 */
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat format = new SimpleDateFormat(
			"MM/dd/yyyy");
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat format2 = new SimpleDateFormat(
			"yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat format6 = new SimpleDateFormat(
			"yyyy/MM/dd");
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat format3 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat format4 = new SimpleDateFormat(
			"MM/dd/yyyy HH:mm:ss");
	public static final SimpleDateFormat format5 = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	/**
	 * 将字符串转为时间日期
	 * 
	 * @param dateString
	 * @param formatString
	 * @return
	 * @throws java.text.ParseException
	 * @throws ParseException
	 */
	public static Date StringToDate(String dateString, String formatString)
			throws ParseException, java.text.ParseException {
		// The formatter is lenient by default, so out-of-range fields roll over (a month of 13
		// becomes January of the next year) instead of failing. Text that cannot be parsed at its
		// start throws java.text.ParseException.
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		return dateFormat.parse(dateString);
	}

	@SuppressLint("SimpleDateFormat")
	public static String DateToString(Date date, String formatString) {
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		return dateFormat.format(date);
	}

	/**
	 * 获得当前日期和时间
	 * 
	 * @return
	 */
	public static String getNowDateTime() {
		// Returns epoch milliseconds as a decimal string, not a formatted date.
		Date date = new Date();
		String time = String.valueOf(date.getTime());
		return time;
	}

	/**
	 * 计算两个日期之间所隔的天时
	 * 
	 * @param beginTime
	 *            较小的时间
	 * @param endTime
	 *            较大的时间
	 * @return
	 * @throws java.text.ParseException
	 * @throws ParseException
	 */
	public static int daysBetween(Date beginTime, Date endTime)
			throws ParseException, java.text.ParseException {
		// 将date转换成标准格式的年月日
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and then reparsing with a date-only pattern drops the time of day, so 23:00
		// and 01:00 on the next day count as one day apart.
		Date date = sdf.parse(sdf.format(beginTime));
		Date endDates = sdf.parse(sdf.format(endTime));
		// 毫秒ms
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long beginTimeMillis = cal.getTimeInMillis();
		cal.setTime(endDates);
		long endTimeMillis = cal.getTimeInMillis();
		// Division by 86,400,000 ms per day truncates toward zero; if endTime is earlier, the
		// result is negative.
		long between_days = (endTimeMillis - beginTimeMillis) / (1000 * 3600 * 24);
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 计算两个日期之间所隔的天时
	 * 
	 * @param beginTime
	 *            较小的时间
	 * @param endTime
	 *            较大的时间
	 * @return
	 * @throws java.text.ParseException
	 * @throws ParseException
	 */
	public static int daysBetween(String beginTime, String endTime)
			throws ParseException, java.text.ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// parse reads only the leading date, so a string with a trailing time still parses and the
		// time is ignored.
		Date date = sdf.parse(beginTime);
		Date endDates = sdf.parse(endTime);
		// 毫秒ms
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long beginTimeMillis = cal.getTimeInMillis();
		cal.setTime(endDates);
		long endTimeMillis = cal.getTimeInMillis();
		long between_days = (endTimeMillis - beginTimeMillis) / (1000 * 3600 * 24);
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 获取日期中的小时
	 * 
	 * @param date
	 * @return
	 */
	public static int getDateHour(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// HOUR_OF_DAY gives 0 to 23 in the default time zone.
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 获得当前时间yyyy/MM/dd
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNowadayString() {
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(new Date().getTime());
		// This local formatter shadows the static format6 field, which has the same pattern.
		SimpleDateFormat format6 = new SimpleDateFormat("yyyy/MM/dd");
		String nowadayTime = format6.format(today.getTime());
		return nowadayTime;
	}

	/**
	 * 将yyyy-MM-dd HH:mm:ss格式的字符串转为时间
	 * 
	 * @return
	 * @throws java.text.ParseException
	 * @throws ParseException
	 */
	public static Date getNowadayDate(String str) throws ParseException,
			java.text.ParseException {
		// Parses the given string rather than the current time; input without the time part throws
		// ParseException.
		DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = df1.parse(str);
		return d;
	}

}
