/*
 * Static argument checks that throw IllegalArgumentException with the given message, or with a
 * default message for notNull.
 */
package com.jalvirex.base.util;

/**
 * 参数校验工具类, 校验不通过时抛出IllegalArgumentException
 */
public final class Preconditions {

	private Preconditions() {
	}

	public static void notNull(Object object) {
		notNull(object, "参数不能为Null.");
	}

	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void isTrue(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void notEmpty(String text, String message) {
		// An empty string fails just as null does, while a string of spaces passes.
		if (StringHelper.isEmpty(text)) {
			throw new IllegalArgumentException(message);
		}
	}
}
