/*
 * Converts between millisecond timestamps and strings in a fixed UTC+8 zone, using patterns chosen
 * from NPDateFormatterType, and builds relative "posted" labels for lists. Every method builds its
 * own formatter through formatter(), so the parsing and formatting all share the same zone and
 * Chinese locale.
 */
package com.talroro.utilitys.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具，时间戳均为毫秒。按北京时间（UTC+8）格式化和解析，调用方据此比较 "1970-01-01 08:00"。
 */
public class NPTimeUtil {

	public enum NPDateFormatterType {
		yyyyMMdd("yyyy-MM-dd"),
		MMddHHmm("MM-dd HH:mm"),
		MMddHHmmss("MM-dd HH:mm:ss"),
		yyyyMMddHHmm("yyyy-MM-dd HH:mm");

		private final String pattern;

		NPDateFormatterType(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

	/**
	 * A fixed offset with no daylight saving, so results don't depend on the device's zone.
	 */
	private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+08:00");

	/**
	 * A fresh SimpleDateFormat per call, because instances of that class keep mutable state and
	 * are not meant to be shared between threads.
	 */
	private static SimpleDateFormat formatter(NPDateFormatterType type) {
		SimpleDateFormat format = new SimpleDateFormat(type.getPattern(), Locale.CHINA);
		format.setTimeZone(ZONE);
		return format;
	}

	/** 时间戳转 yyyy-MM-dd */
	public static String timestamp2String(long timestamp) {
		return timestamp2String(timestamp, NPDateFormatterType.yyyyMMdd);
	}

	public static String timestamp2String(long timestamp, NPDateFormatterType type) {
		return formatter(type).format(new Date(timestamp));
	}

	/** yyyy-MM-dd 转日期，格式不对时返回 null */
	public static Date strToDate(String date) {
		try {
			return formatter(NPDateFormatterType.yyyyMMdd).parse(date);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/** yyyy-MM-dd 转时间戳，格式不对时返回 0 */
	public static long string2Timestamp(String date) {
		return string2Timestamp(date, NPDateFormatterType.yyyyMMdd);
	}

	public static long string2Timestamp(String date, NPDateFormatterType type) {
		try {
			return formatter(type).parse(date).getTime();
		} catch (ParseException e) {
			// Unparseable or null input yields 0.
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public static long getNowMillisecondTimes() {
		return System.currentTimeMillis();
	}

	/**
	 * 列表中显示的发布时间：刚刚、x分钟前、x小时前、今年内显示月日时分，更早显示年月日
	 */
	public static String getTime(long timestamp) {
		long diff = getNowMillisecondTimes() - timestamp;
		// Future timestamps are clamped, so they show as just now.
		if (diff < 0) {
			diff = 0;
		}
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			// Integer division: 90 minutes ago gives diff 5,400,000 ms, which is at least one
			// hour, so the label is "1小时前".
			return diff / minute + "分钟前";
		} else if (diff < 24 * hour) {
			return diff / hour + "小时前";
		}
		// The two years are compared as the first four characters of their yyyy-MM-dd text, both
		// in UTC+8.
		String year = formatter(NPDateFormatterType.yyyyMMdd).format(new Date(timestamp)).substring(0, 4);
		String thisYear = formatter(NPDateFormatterType.yyyyMMdd).format(new Date()).substring(0, 4);
		if (year.equals(thisYear)) {
			return timestamp2String(timestamp, NPDateFormatterType.MMddHHmm);
		}
		return timestamp2String(timestamp);
	}
}
