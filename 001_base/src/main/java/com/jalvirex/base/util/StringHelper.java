/*
 * String helpers for emptiness tests, joining, and two kinds of splitting.
 */
package com.jalvirex.base.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 字符串工具类
 */
public class StringHelper {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 用分隔符连接数组中的字符串
	 */
	public static String join(String[] array, String separator) {
		StringBuilder builder = new StringBuilder();
		// An empty array gives an empty string, and a null element is appended as "null".
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				builder.append(separator);
			}
			builder.append(array[i]);
		}
		return builder.toString();
	}

	/**
	 * 按分隔符中的任一字符拆分, 只返回分隔符之间的非空内容
	 */
	public static String[] split(String str, String separators) {
		// Each character of separators is a delimiter, and runs of delimiters collapse, so
		// split("a,,b;c", ",;") gives [a, b, c].
		StringTokenizer tokenizer = new StringTokenizer(str, separators);
		String[] result = new String[tokenizer.countTokens()];
		for (int i = 0; tokenizer.hasMoreTokens(); i++) {
			result[i] = tokenizer.nextToken();
		}
		return result;
	}

	/**
	 * 按整个分隔字符串拆分
	 */
	public static String[] split2(String str, String separator) {
		List<String> items = new ArrayList<String>();
		int start = 0;
		int pos;
		// Empty pieces are kept, so split2("a--b--", "--") gives [a, b, ""], and a string without
		// the separator gives a one-element array.
		while ((pos = str.indexOf(separator, start)) >= 0) {
			items.add(str.substring(start, pos));
			start = pos + separator.length();
		}
		items.add(str.substring(start));
		return items.toArray(new String[0]);
	}
}
