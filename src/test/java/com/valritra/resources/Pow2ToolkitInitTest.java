/*
 * Checks that Pow2ToolkitInit loads Prefs from the file web.xml names, keeps the current settings
 * when that resource is absent, and fails with ServletException when the file cannot be read. All
 * tests share the Prefs singleton with the rest of the suite.
 */
package com.valritra.resources;

import static org.junit.Assert.assertEquals;

import com.valritra.TestApp;

import java.io.File;

import javax.servlet.ServletException;

import org.junit.Test;

public class Pow2ToolkitInitTest {

	@Test
	public void initConfiguresPrefsFromTheWebXmlProperties() throws Exception {
		TestApp.start();
		assertEquals(TestApp.DB_URL, Prefs.instance().getProperty("jdbc.driver.url"));
		assertEquals("no", Prefs.instance().getProperty("jdbc.cp"));
	}

	@Test
	public void initWithoutThePropertiesFileOnlyLogs() throws Exception {
		TestApp.start();
		// A null resource URL leaves the settings from TestApp untouched.
		new Pow2ToolkitInit().init(TestApp.config(null));
		assertEquals(TestApp.DB_URL, Prefs.instance().getProperty("jdbc.driver.url"));
	}

	@Test(expected = ServletException.class)
	public void initFailsWhenPrefsCannotReadTheFile() throws Exception {
		// The URL exists but points at no file, so Prefs fails and init reports it as
		// ServletException.
		new Pow2ToolkitInit().init(TestApp.config(new File("/no/such/pow2.properties").toURI().toURL()));
	}
}
