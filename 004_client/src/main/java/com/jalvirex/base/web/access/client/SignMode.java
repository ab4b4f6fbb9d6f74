/*
 * Each constant hashes the input with Commons Codec DigestUtils and returns lowercase hex: 32
 * characters for MD5, 40 for SHA1 and 64 for SHA256. Applications picks the constant by name and
 * defaults to MD5.
 */
package com.jalvirex.base.web.access.client;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 签名模式.
 */
public enum SignMode{

	/**
	 * MD5方式(32位).
	 */
	MD5{
		public String sign(String input){
			return DigestUtils.md5Hex(input);
		}
	},
	
	/**
	 * SHA1方式(40位).
	 */
	SHA1{
		public String sign(String input) {
			return DigestUtils.sha1Hex(input);
		}
	},
	
	/**
	 * SHA256方式(64位).
	 */
	SHA256{
		public String sign(String input) {
			return DigestUtils.sha256Hex(input);
		}
	};
	
	/**
	 * 签名.
	 * @param input 原数据字符串.
	 * @return 返回摘要后的十六进制字符串.
	 */
	public abstract String sign(String input);
	
}
