package com.jalvirex.base.common;

import java.io.IOException;
import java.net.URL;

/**
 * 按路径模式查找资源
 */
public interface PathResolver {

	/**
	 * 查找与模式匹配的所有资源, 如classpath*:/conf/**&#47;x.xml
	 */
	URL[] getResources(String pattern) throws IOException;
}
