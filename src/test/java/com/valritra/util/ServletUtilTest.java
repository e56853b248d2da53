/*
 * Tests ServletUtil's request helpers on a mocked request: rebuilding a query string from chosen
 * parameters, building the context base URL, and reading a file through the request's real path.
 */
package com.valritra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.valritra.TestApp;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class ServletUtilTest {

    /**
     * JUnit builds a new test instance per method, so each test gets a fresh mock.
     */
    private HttpServletRequest req = mock(HttpServletRequest.class);

    @Test
    public void buildQueryStringKeepsOnlyTheSetParameters() {
        when(req.getParameter("a")).thenReturn("x y&z");
        when(req.getParameter("b")).thenReturn("");
        when(req.getParameter("c")).thenReturn("null");
        when(req.getParameter("d")).thenReturn("1");

        // Empty, "null" and unset values are dropped; the rest are URL-encoded ("x y&z" becomes
        // "x+y%26z") and joined after a leading "?".
        assertEquals("?a=x+y%26z&d=1", ServletUtil.buildQueryString(req, new String[] {"a", "b", "c", "d", "e"}));
        // With no kept parameters the result is empty, without a "?".
        assertEquals("", ServletUtil.buildQueryString(req, new String[] {"b", "e"}));
        assertEquals("", ServletUtil.buildQueryString(req, new String[0]));
    }

    @Test
    public void getBaseIsTheContextUrl() throws Exception {
        when(req.getServerName()).thenReturn("localhost");
        when(req.getServerPort()).thenReturn(8080);
        when(req.getContextPath()).thenReturn("/app");

        // http, server name, port and context path, ending in "/".
        assertEquals("http://localhost:8080/app/", ServletUtil.getBase(req));
    }

    @Test
    public void getContentReadsTheRealPath() throws Exception {
        when(req.getRealPath("/hello.txt")).thenReturn(TestApp.write("hello\nworld").getPath());

        assertEquals("hello\nworld\n", ServletUtil.getContent(req, "/hello.txt"));
        // The mock gives no real path for this name, and getContent then returns null.
        assertNull(ServletUtil.getContent(req, "/none.txt"));
    }
}
