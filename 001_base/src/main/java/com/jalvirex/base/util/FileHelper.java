/*
 * File helpers that unify separators, create directories and find a class-path resource as a File.
 */
package com.jalvirex.base.util;

import java.io.File;
import java.net.URL;

/**
 * 文件工具类
 */
public class FileHelper {

	/**
	 * 将路径中的/与\统一为当前系统的分隔符, 长度不变
	 */
	public static String normalize(String path) {
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	/**
	 * 创建目录及其父目录
	 */
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 通过类的classloader找到配置文件, 找不到时返回null
	 */
	public static File guessPropFile(Class<?> clazz, String filePath) {
		ClassLoader loader = clazz.getClassLoader();
		URL url = loader == null ? ClassLoader.getSystemResource(filePath) : loader.getResource(filePath);
		// A resource inside a jar, or any other non-file URL, gives null, since it has no File of
		// its own.
		if (url == null || !"file".equals(url.getProtocol())) {
			return null;
		}
		try {
			return new File(url.toURI());
		} catch (Exception ex) {
			// toURI fails on URLs with characters a URI does not allow, such as unescaped spaces,
			// and the raw path is then used instead.
			return new File(url.getPath());
		}
	}
}
