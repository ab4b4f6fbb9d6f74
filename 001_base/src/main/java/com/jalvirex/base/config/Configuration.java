/*
 * Holds process-wide settings read from Configuration.xml on the class path when the class is
 * first initialised, and exposes them through static getters that all go to one shared
 * BusinessConfig.
 */
package com.jalvirex.base.config;

import java.net.URL;
import java.util.Map;

/**
 * 系统全局配置, 启动时从classpath下的Configuration.xml读取一次, 格式与BusinessConfig.xml相同
 */
public class Configuration {

	private static final String FILE_NAME = "Configuration.xml";

	/**
	 * Set by the static initialiser, so the file is read only once and later edits to it are not
	 * picked up.
	 */
	private static final BusinessConfig CONFIG = load();

	private Configuration() {
	}

	private static BusinessConfig load() {
		BusinessConfig config = new BusinessConfig(FILE_NAME);
		URL url = Configuration.class.getClassLoader().getResource(FILE_NAME);
		if (url != null) {
			config.setItems(BusinessConfigFactory.readConfig(url));
		}
		return config;
	}

	public static String getString(String key) {
		return CONFIG.getString(key);
	}

	public static String getString(String key, String defaultValue) {
		return CONFIG.getString(key, defaultValue);
	}

	public static int getInt(String key) {
		return CONFIG.getInt(key);
	}

	public static int getInt(String key, int defaultValue) {
		return CONFIG.getInt(key, defaultValue);
	}

	public static Map<String, String> getItems() {
		return CONFIG.getConfig();
	}
}
