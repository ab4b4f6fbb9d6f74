/*
 * Creates an instance from a class name through its no-argument constructor, logging any failure
 * and returning null instead of throwing.
 */
package com.jalvirex.base.util;

import com.jalvirex.base.util.reflect.ClassHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 反射工具类
 */
public class ReflectHelper {

	private static Logger logger = LoggerFactory.getLogger(ReflectHelper.class);

	/**
	 * 根据类名创建实例, 不能创建时返回null
	 */
	public static Object objectForName(String className) {
		try {
			return ClassHelper.getAccessibleConstructor(ClassHelper.forName(className), new Class[0]).newInstance();
		} catch (Exception ex) {
			logger.error("创建类[" + className + "]的实例失败", ex);
			return null;
		}
	}
}
