/*
 * Implements PathResolver by handing the pattern to Spring's PathMatchingResourcePatternResolver
 * and turning each matched Resource into its URL, in the order Spring returned them.
 */
package com.jalvirex.base.common;

import java.io.IOException;
import java.net.URL;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 基于Spring PathMatchingResourcePatternResolver的资源查找
 */
public class TKPathMatchingResourceResolver implements PathResolver {

	private final PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();

	@Override
	public URL[] getResources(String pattern) throws IOException {
		Resource[] resources = resolver.getResources(pattern);
		// There is one URL per matched resource, so a pattern with no match gives an empty array.
		URL[] urls = new URL[resources.length];
		for (int i = 0; i < resources.length; i++) {
			// Resource.getURL throws IOException for a resource that cannot be given as a URL, and
			// that exception leaves this method unchanged.
			urls[i] = resources[i].getURL();
		}
		return urls;
	}
}
