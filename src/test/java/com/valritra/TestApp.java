/*
 * Boots the toolkit once for every test class. start writes a properties file naming an in-memory
 * H2 database, runs Pow2ToolkitInit.init through a mocked ServletConfig that resolves the web.xml
 * path to that file, then creates the users table and the joe/secret row. config and write are
 * reused by tests that need other settings files or a different resource URL.
 */
package com.valritra;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.valritra.resources.Pow2ToolkitInit;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * Starts the toolkit as a web app does: Pow2ToolkitInit configures Prefs from a properties file,
 * on an H2 in-memory database made from the shipped users.sql, with the user joe/secret.
 */
public class TestApp {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
	 * data written here survives until the JVM ends.
	 */
	public static final String DB_URL = "jdbc:h2:mem:pow2;DB_CLOSE_DELAY=-1";
	/**
	 * Also the started flag: once set, start returns at once, so the table and row are created
	 * only once per JVM.
	 */
	public static File properties;

	public static synchronized void start() throws Exception {
		if (properties != null) {
			return;
		}
		// jdbc.cp=no selects the plain driver settings; the password value is empty.
		properties = write("jdbc.cp=no\njdbc.driver.class=org.h2.Driver\njdbc.driver.url="+DB_URL
			+"\njdbc.user=sa\njdbc.passwd=\n");
		new Pow2ToolkitInit().init(config(properties.toURI().toURL()));

		Connection con = DriverManager.getConnection(DB_URL, "sa", "");
		Statement st = con.createStatement();
		st.execute("runscript from 'classpath:users.sql'");
		// Values follow the column order users.sql defines.
		st.execute("insert into users values (1, 'joe', 'secret')");
		con.close();
	}

	/**
	 * @return a ServletConfig as the web.xml example declares it, whose context finds the
	 * properties at the given URL.
	 */
	public static ServletConfig config(URL properties) throws Exception {
		ServletConfig config = mock(ServletConfig.class);
		ServletContext context = mock(ServletContext.class);
		when(config.getServletContext()).thenReturn(context);
		when(config.getInitParameter("properties")).thenReturn("/WEB-INF/pow2Toolkit.properties");
		// A null URL here is how tests model a missing properties file.
		when(context.getResource("/WEB-INF/pow2Toolkit.properties")).thenReturn(properties);
		return config;
	}

	public static File write(String content) throws Exception {
		// Each call gives a new temporary file, removed when the JVM exits.
		File file = File.createTempFile("pow2", ".txt");
		file.deleteOnExit();
		FileWriter w = new FileWriter(file);
		w.write(content);
		w.close();
		return file;
	}
}
