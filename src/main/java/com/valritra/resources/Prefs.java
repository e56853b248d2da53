/*
 * Holds the toolkit settings in one shared Properties object reached through a lazily built
 * singleton. Settings are empty until configure is called with a properties file path; after that
 * getProperty reads from that file's values. Each configure call swaps in a whole new set, so the
 * last file read wins and tests can restore a previous file by configuring it again.
 */
package com.valritra.resources;

import com.valritra.util.FileUtil;

import java.util.Properties;

import org.apache.log4j.Category;

/**
 * The toolkit settings, read from a properties file. A Singleton.
 */
public class Prefs {

	private static Prefs instance = null;
	private static Category cat = Category.getInstance(Prefs.class);

	/**
	 * Starts empty, so getProperty answers null for every key before configure.
	 */
	private Properties properties = new Properties();

	protected Prefs() {
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance.
	 */
	public synchronized static Prefs instance() {
		if (instance == null) {
			instance = new Prefs();
		}
		return instance;
	}

	/**
	 * Replaces the settings with the ones read from the given properties file.
	 *
	 * @param propertyFile The properties file name.
	 *
	 * @throws Exception If the file cannot be read.
	 */
	public void configure(String propertyFile) throws Exception {
		// If reading throws, the assignment never happens and the previous settings stay; on
		// success, keys found only in the old file are dropped.
		properties = FileUtil.getProperties(propertyFile);
		cat.info("::configure - settings read from ["+propertyFile+"]");
	}

	/**
	 * @param key The setting name.
	 * @return The setting value, or null if it is not set.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
