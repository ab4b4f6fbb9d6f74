/*
 * Formats dates with a given pattern or with a default 24-hour timestamp, creating a new
 * SimpleDateFormat on each call.
 */
package com.jalvirex.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateHelper {

	public static String formatDate(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
