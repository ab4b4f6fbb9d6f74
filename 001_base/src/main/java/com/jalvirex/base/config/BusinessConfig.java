/*
 * Holds one product's business configuration as a flat string-to-string map and converts values on
 * read. The typed getters all start from getString, which never returns null. They then parse the
 * text and fall back to zero, false or a caller-given default when the key is missing or the text
 * does not parse, logging each fallback. Instances are built by the factory, which supplies the
 * map through setItems.
 */
package com.jalvirex.base.config;

import com.jalvirex.base.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 业务配置总数据对象
 */
public class BusinessConfig {

	private static Logger logger = LoggerFactory.getLogger(BusinessConfig.class);

	/**
	 * 存放每个项配置的容器
	 */
	private Map<String, String> items = new HashMap<String, String>();

	/**
	 * 产品编号
	 */
	private String product = null;

	public BusinessConfig(String product) {
		this.product = product;
	}

	/**
	 * 获取产品编号
	 */
	public String getProduct() {
		return this.product;
	}

	/**
	 * 设置配置映射信息
	 *
	 * @param items Map 所有的配置项及其值
	 */
	public void setItems(Map<String, String> items) {
		// Keeps the caller's map reference itself, so later changes to that map show up in this
		// config.
		this.items = items;
	}

	/**
	 * 得到配置对象列表
	 *
	 * @return Map 配置的数据映射对象
	 */
	public Map<String, String> getConfig() {
		// Returns the live map, not a copy; changes made through it affect every later getter
		// call.
		return items;
	}

	/**
	 * 取得配置项key的值
	 *
	 * @param key String 配置项的key
	 * @return String value 配置项的值
	 */
	public String getString(String key) {
		String value = items.get(key);
		// An absent key and a key mapped to null both become "", so callers only need to test for
		// the empty string.
		return (value == null) ? "" : value;
	}

	/**
	 * 取得配置项key的值
	 *
	 * @param key String 配置项的key
	 * @param defaultValue 配置项的默认值
	 * @return String value 配置项的值
	 */
	public String getString(String key, String defaultValue) {
		String value = this.getString(key);
		// A key configured as "" is treated like a missing one and also yields defaultValue.
		if (value != null && value.length() > 0){
			return value;
		}
		return defaultValue;
	}

	/**
	 * 取得int类型的配置项key的值
	 * 注意：无配置或者配置错误 都返回0
	 *
	 * @param key String 配置项的key
	 * @return int value 配置项的值
	 */
	public int getInt(String key) {
		String value = getString(key);
		if (null == value || "".equals(value)) {
			logger.warn("产品编号[" + product + "]配置文件key[" + key + "]未配置,默认返回：0");
			return 0;
		}

		try {
			// Parsing is strict: "12" gives 12, while "1.5" or " 12" with a space throws and falls
			// back to 0.
			return Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			logger.warn("产品编号[" + product + "]配置文件key[" + key + "]value[" + value
					+ "]配置错误，return 0");
			return 0;
		}
	}

	/**
	 * Same parsing as getInt(String), but the caller's default replaces 0, and a missing key is
	 * logged at debug level only.
	 */
	public int getInt(String key, int defaultValue) {
		String value = getString(key);
		if (null == value || "".equals(value)) {
			logger.debug("产品编号[" + product + "]配置文件key[" + key + "]未配置,默认返回：" + defaultValue);
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			logger.warn("配置文件key[" + key + "]配置错误，return: " + defaultValue);
			return defaultValue;

		}

	}

	public boolean getBoolean(String key) {
		String value = getString(key);
		if (null == value || "".equals(value)) {
			logger.warn("产品编号[" + product + "]配置文件key[" + key + "]未配置,默认返回：false");
			return false;
		}

		// Only "true" in any letter case gives true; any other text such as "yes" or "1" gives
		// false, with no warning logged.
		return Boolean.valueOf(value);

	}

	/**
	 * 取得double类型的配置项key的值
	 * 注意：这里没有提供可以定义默认值的方法，无配置或者配置错误返回0或者0d
	 *
	 * @param key String 配置项的key
	 * @return double value 配置项的值
	 */
	public double getDouble(String key) {
		String value = this.getString(key);
		// The empty check is delegated to StringHelper here, unlike the direct checks in the other
		// getters.
		if (StringHelper.isEmpty(value)) {
			logger.warn("产品编号[" + product + "]配置文件key[" + key + "]未配置,默认返回：0");
			return 0d;
		}

		double result = 0d;

		try {
			// Double.parseDouble trims surrounding whitespace and accepts exponents, so " 1e3 "
			// gives 1000.0. On failure, result keeps its initial 0d.
			result = Double.parseDouble(value);
		} catch (NumberFormatException ex) {
			logger.warn(
					"产品编号[" + product + "]配置文件key[" + key + "]value[" + value
					+ "]配置错误，return 0d");
		}

		return result;
	}

	/**
	 * 取得配置文件key的值， 如果不存在该配置，或者配置转换double出错，则返回默认的defaultValue
	 *
	 * @param key        配置文件key
	 * @param defaultValue   配置默认的double类型返回值
	 */
	public double getDouble(String key, double defaultValue) {
		double retValue = 0d;
		String value = getString(key);
		// A missing or empty key returns defaultValue without attempting to parse.
		if (null == value || "".equals(value)) {
			logger.debug("配置文件key[" + key + "]未配置，默认返回： " + defaultValue);
			retValue = defaultValue;
		} else {
			try {
				retValue = Double.parseDouble(value);
			} catch (NumberFormatException ex) {
				logger.warn("配置文件key[" + key + "]配置错误，return " + defaultValue);
				retValue = defaultValue;
			}
		}

		return retValue;
	}

	/**
	 * 取得long类型的配置项key的值
	 * 注意：无配置或者配置错误 都返回0
	 *
	 * @param key String 配置项的key
	 * @return long value 配置项的值
	 */
	public long getLong(String key) {
		String value = getString(key);
		long result = 0L;
		if (null == value || "".equals(value)) {
			logger.warn("产品编号[" + product + "]配置文件key[" + key + "]未配置，默认返回：0");
			return result;
		}

		try {
			// Text outside the long range, such as "9223372036854775808", throws
			// NumberFormatException and yields 0L.
			result = Long.parseLong(value);
		} catch (NumberFormatException ex) {
			logger.warn("产品编号[" + product + "]配置文件key[" + key + "]value[" + value
					+ "]配置错误，return 0L");
			result = 0L;
		}

		return result;
	}

	/**
	 * 取得配置文件key的值， 如果不存在该配置，或者配置转换long出错，则返回默认的defaultValue
	 *
	 * @param key        配置文件key
	 * @param defaultValue   配置默认的long类型返回值
	 */
	public long getLong(String key, long defaultValue) {
		long retValue = 0L;
		String value = getString(key);
		// A missing key falls back to defaultValue and is logged at debug level. Unparsable text
		// also falls back to defaultValue, but is logged as a warning.
		if (null == value || "".equals(value)) {
			logger.debug("产品编号[" + product + "]配置文件key[" + key + "]未配置，默认返回：" + defaultValue);
			retValue = defaultValue;
		} else {
			try {
				retValue = Long.parseLong(value);
			} catch (NumberFormatException ex) {
				logger.warn("产品编号[" + product + "]配置文件key[" + key + "]value[" + value
						+ "]配置错误，return " + defaultValue);
				retValue = defaultValue;
			}
		}

		return retValue;
	}


}
