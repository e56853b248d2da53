/*
 * Resolves the User for an HTTP request. A User kept under the session attribute "user" is reused,
 * and otherwise a new one is created. When authenticate is true, credentials are checked through
 * the shared UserDAO. Any exception is logged and swallowed, so callers get whatever user value
 * was reached by then.
 */
package com.valritra.user.util;

import com.valritra.user.User;
import com.valritra.user.dao.UserDAO;
import com.valritra.util.Util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/** 
 * Utility related to User servlet usage
*/
public class UserServletUtil {
    
    private static Category cat = Category.getInstance(UserServletUtil.class);
    private static UserDAO dao = UserDAO.instance();

    /**
     * Without authenticate, returns the session User or a fresh one. With it, returns the session
     * User re-checked in place, or else the object the DAO returns.
     */
    public static User getUser(HttpServletRequest req, boolean authenticate) {
        User user = null;

        try {
            // Look for context user object
            user = getUserFromSession(req);

            if (user != null) {
                cat.info("::getUser - retrieve user object from the Session context.");

                if (authenticate) {
                    // if login parameters present in the request, override session values
                    if (newAuthentication(req)) {
                        user.setLogin(req.getParameter("login"));
                        user.setPasswd(req.getParameter("passwd"));
                    }

                    cat.info("::getUser - try to authenticate the user and update its informations.");
                    dao.getUser(user); // dont use the returning object as it's already referenced
                    cat.info("::getUser - authentication succeeded ? [" + user.isAuthenticated() + "]");
                }
            } else {
                cat.info("::getUser - must create a new user.");
                user = new User();

                if (authenticate) {
                    if (! newAuthentication(req)) { // credentials not found in request
                        cat.info("::getUser - it seems that request login and/or passwd parameters are empty...");
                    }
                    
                    cat.info("::getUser - try to authenticate the new user.");
                    // The DAO result replaces the fresh User. The result is null-checked in the
                    // log line below.
                    user = dao.getUser(req.getParameter("login"), req.getParameter("passwd"));
                    cat.info("::getUser - authentication succeeded ? [" + (user != null && user.isAuthenticated()) + "]");
                }
            }
        } catch (Exception e) {
            cat.error("::perform - cannot retrieve or update User object; exception: ", e);
        }

        return user;
    }

    private static User getUserFromSession(HttpServletRequest req) {
        HttpSession session = req.getSession();

        return (User)session.getAttribute("user");
    }

    /**
     * Returns true if either parameter is present, so both must be empty to count as no new
     * credentials.
     */
    private static boolean newAuthentication(HttpServletRequest req) {
        return (! Util.isNull(req.getParameter("login")) || ! Util.isNull(req.getParameter("passwd"))) ;
    }
}
