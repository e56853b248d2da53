package com.valritra.resources;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
  This is an initialization servlet. It needs to be declared into the web.xml in the
  <servlet></servlet> tag in order to be 'run' at the web-servlet startup. The web.xml should contain such lines:

	<servlet>
		<servlet-name>pow2Toolkit.Init</servlet-name>
		<servlet-class>com.valritra.resources.Pow2ToolkitInit</servlet-class>
		<init-param>
			<param-name>properties</param-name>
			<param-value>/WEB-INF/pow2Toolkit.properties</param-value>
		</init-param>
		<load-on-startup>1</load-on-startup>
	</servlet>
*/

public class Pow2ToolkitInit extends HttpServlet {

	public void init() throws ServletException {

		super.init();
		ServletContext application = getServletContext();
		// The path is relative to the web application root, as in the web.xml example above.
		String propertyFile = getInitParameter("properties");
		URL propertyUrl = null;

        System.out.println("Pow2ToolkitInit::init - propertyFile (a) = ["+propertyFile+"]");
		
		try {
			// getResource returns null when nothing exists at that path; init then only logs and
			// finishes without configuring Prefs.
			propertyUrl = application.getResource(propertyFile);
			// getFile() keeps only the path part of the URL, and that path is what Prefs is
			// configured with.
			propertyFile = (propertyUrl != null) ? propertyUrl.getFile() : null;
            System.out.println("Pow2ToolkitInit::init - propertyFile (b) = ["+propertyFile+"]");
		} catch(MalformedURLException e) {
			throw new ServletException(e.getMessage());
		}

		if (propertyFile != null) {
			try {
				// A configure failure aborts servlet init with a ServletException that carries
				// only the message.
				Prefs.instance().configure(propertyFile);
			} catch(Exception e) {
				System.err.println("Pow2ToolkitInit::init - cannot configure the Prefs class with propertyFile["+propertyFile+"]... Why ?");
				throw new ServletException(e.getMessage());
			}
		} else {
			System.err.println("Pow2ToolkitInit::init - cannot initialize Pow2Toolkit Prefs: propertyFile is null.");
		}
	}
}
