/*
 * Declares a reader that returns resource-file messages as a map, with a default properties file
 * name.
 */
package com.jalvirex.base.common;

import java.util.Map;

/**
 * 读取消息的接口
 */
public interface MsgReader {

	public static final String FILE_NAME = "errMsg.properties";

	/**
	 * 获取资源文件的信息
	 */
	public Map<String, Object> getMessages();

}
