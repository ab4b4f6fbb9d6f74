/*
 * Checks Configuration against a Configuration.xml on the test class path, keyed as category.item,
 * and checks that the Spring helpers see the same items.
 */
package com.jalvirex.base.config;

import static org.junit.Assert.assertEquals;

import com.jalvirex.base.util.SpringHelper;

import java.util.Properties;

import org.junit.Test;

public class ConfigurationTest {

	@Test
	public void readsCategoryItemKeysFromConfigurationXml() {
		assertEquals("demo", Configuration.getString("app.name"));
		assertEquals(8080, Configuration.getInt("app.port"));
		assertEquals(9, Configuration.getInt("app.none", 9));
		assertEquals("x", Configuration.getString("app.none", "x"));
	}

	@Test
	public void springConfigurationBeanHandsTheItemsToSpring() {
		SpringConfigurationBean bean = new SpringConfigurationBean();
		// afterPropertiesSet must run before getObject, and the port comes back as the string
		// 8080, not as a number.
		bean.afterPropertiesSet();
		Properties properties = bean.getObject();
		assertEquals("8080", properties.getProperty("app.port"));
	}

	@Test
	public void springHelperReturnsBeansOfSpringBeanFiles() {
		// Expects bean files on the test class path that define greeting and settings.
		assertEquals("demo", SpringHelper.getBean("greeting"));
		assertEquals("8080", SpringHelper.getBean("settings", Properties.class).getProperty("app.port"));
	}
}
