/*
 * Serves GET requests with a plain-text report of the toolkit's answers for the current request.
 * It first obtains the user through UserServletUtil, which may log in with the request's login and
 * passwd parameters. Only an authenticated user is stored in the session. It then writes the
 * login, the authentication flag, the base URL, a rebuilt query string, a file's content and the
 * row count of the users table.
 */
package com.valritra.example;

import com.valritra.user.User;
import com.valritra.user.dao.UserDAO;
import com.valritra.user.util.UserServletUtil;
import com.valritra.util.ServletUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Example servlet: logs the user in with the login and passwd parameters and writes back what the
 * toolkit answers.
*/
public class ExampleServlet extends HttpServlet {

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        // With true, the user is checked against the users table; UserServletUtilTest expects null
        // here for a wrong password, hence the null checks below.
        User user = UserServletUtil.getUser(req, true);

        // An unauthenticated user is never stored, so a failed login leaves any earlier session
        // user in place.
        if (user != null && user.isAuthenticated()) {
            req.getSession().setAttribute("user", user);
        }

        res.setContentType("text/plain");
        PrintWriter out = res.getWriter();

        try {
            out.println("login: " + (user != null ? user.getLogin() : null));
            out.println("authenticated: " + (user != null && user.isAuthenticated()));
            out.println("base: " + ServletUtil.getBase(req));
            // Only login and page are carried over, and only when set, so a request with neither
            // prints an empty query.
            out.println("query: " + ServletUtil.buildQueryString(req, new String[] {"login", "page"}));
            // print rather than println, because the content as read by ServletUtil already ends
            // each line with a newline.
            out.print("content: " + ServletUtil.getContent(req, "/hello.txt"));
            // A null condition counts every row of users.
            out.println("users: " + UserDAO.instance().getRecordsNumber("users", null));
        } catch (Exception e) {
            // Only the message is passed on, so the servlet container reports the failure without
            // the original exception.
            throw new ServletException(e.getMessage());
        }
    }
}
