/*
 * Checks that BusinessConfigFactory merges same-named BusinessConfig.xml files for one package,
 * and that typed getters fall back on defaults, using a jar placed on the context class loader
 * first.
 */
package com.jalvirex.base.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class BusinessConfigFactoryTest {

	/**
	 * Puts a jar holding another BusinessConfig.xml of the same package on the context class path
	 * before the factory scans it.
	 */
	@BeforeClass
	public static void addJar() throws Exception {
		File jar = new File("target/business-config-test.jar");
		String[] folders = { "conf/", "conf/com/", "conf/com/jalvirex/", "conf/com/jalvirex/demo/",
				"conf/com/jalvirex/demo/shop/" };
		// Each parent folder gets its own entry, so the jar can answer lookups of those folders as
		// well as of the file.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (String folder : folders) {
				out.putNextEntry(new JarEntry(folder));
			}
			out.putNextEntry(new JarEntry("conf/com/jalvirex/demo/shop/BusinessConfig.xml"));
			out.write(("<system><category name=\"order\"><item name=\"limit\" value=\"10\"/>"
					+ "<item name=\"extra\" value=\"jar\"/></category></system>").getBytes("UTF-8"));
		}
		// The new loader has the test's loader as its parent, so resources of both can be seen
		// through the context class loader.
		Thread.currentThread().setContextClassLoader(
				new URLClassLoader(new URL[] { jar.toURI().toURL() }, BusinessConfigFactoryTest.class.getClassLoader()));
	}

	@Test
	public void folderItemsOverrideJarItemsKeyByKey() {
		BusinessConfig config = BusinessConfigFactory.getConfig("demo.shop");
		// The jar sets limit to 10, so the expected 50 must come from another copy of the file,
		// which wins; extra exists only in the jar and still merges in.
		assertEquals(50, config.getInt("order.limit"));
		assertEquals("jar", config.getString("order.extra"));
		assertEquals(0.5, config.getDouble("order.rate"), 0);
	}

	@Test
	public void typedGettersFallBackOnMissingOrBadValues() {
		BusinessConfig config = BusinessConfigFactory.getConfig("demo.shop");
		assertEquals(7, config.getInt("order.bad", 7));
		// order.bad is expected to hold a value getInt cannot parse, which reads as 0 when no
		// default is given.
		assertEquals(0, config.getInt("order.bad"));
		assertEquals(3L, config.getLong("order.none", 3L));
		assertEquals(1.5, config.getDouble("order.bad", 1.5), 0);
		assertEquals("d", config.getString("order.none", "d"));
		// An unknown package is expected to give an empty config whose missing keys read as an
		// empty string.
		assertEquals("", BusinessConfigFactory.getConfig("no.such").getString("order.limit"));
	}
}
