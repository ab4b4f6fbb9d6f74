/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16-byte digest as 32 lower-case hex
 * characters.
 */
package com.jalvirex.base.util.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 安全工具类
 */
public class SecurityHelper {

	/**
	 * 32位小写十六进制的MD5值
	 */
	public static String getMD5of32Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// %02x pads each byte to two digits, so 5 becomes 05 and -1 becomes ff, and the
				// total stays at 32.
				builder.append(String.format("%02x", b));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
