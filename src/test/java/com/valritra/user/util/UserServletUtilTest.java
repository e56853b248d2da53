/*
 * Tests UserServletUtil.getUser against the joe/secret row created by TestApp. The request helper
 * mocks a request whose session holds a given user and whose login and passwd parameters are given
 * values. One test covers a user built from the parameters, with and without the database check;
 * the other covers a session user rechecked in place.
 */
package com.valritra.user.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.valritra.TestApp;
import com.valritra.user.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserServletUtilTest {

    @BeforeClass
    public static void start() throws Exception {
        TestApp.start();
    }

    /**
     * Passing null as sessionUser models a request with no logged-in user; null parameters model
     * missing ones.
     */
    private HttpServletRequest request(User sessionUser, String login, String passwd) {
        HttpServletRequest req = mock(HttpServletRequest.class);
        HttpSession session = mock(HttpSession.class);
        when(req.getSession()).thenReturn(session);
        when(session.getAttribute("user")).thenReturn(sessionUser);
        when(req.getParameter("login")).thenReturn(login);
        when(req.getParameter("passwd")).thenReturn(passwd);
        return req;
    }

    @Test
    public void newUserLogsInThroughUserDAO() {
        // With the check on, a wrong password yields no user at all, while with it off the user
        // comes back unchecked and not authenticated.
        assertTrue(UserServletUtil.getUser(request(null, "joe", "secret"), true).isAuthenticated());
        assertNull(UserServletUtil.getUser(request(null, "joe", "wrong"), true));
        assertFalse(UserServletUtil.getUser(request(null, "joe", "secret"), false).isAuthenticated());
    }

    @Test
    public void sessionUserIsReauthenticatedOnRequest() {
        User user = new User();
        user.setLogin("joe");
        user.setPasswd("secret");

        // The session user is returned as the same object, and a wrong password clears its flag.
        assertSame(user, UserServletUtil.getUser(request(user, "joe", "wrong"), true));
        assertFalse(user.isAuthenticated());
        // A request carrying only passwd also leaves the user unauthenticated.
        UserServletUtil.getUser(request(user, null, "secret"), true);
        assertFalse(user.isAuthenticated());
        UserServletUtil.getUser(request(user, "joe", "secret"), true);
        assertTrue(user.isAuthenticated());
        // A request with neither parameter keeps the last result, true after the joe/secret check.
        UserServletUtil.getUser(request(user, null, null), true);
        assertTrue(user.isAuthenticated());
    }
}
