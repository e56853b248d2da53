/*
 * A serializable bean holding a login, a password and whether they were last found valid; UserDAO
 * sets the flag.
 */
package com.valritra.user;

import java.io.Serializable;

/** 
 * A web application user, kept in the session attribute "user".
*/
public class User implements Serializable {

    private String login;
    private String passwd;
    /**
     * Stays false until UserDAO.getUser or the setter changes it, so a freshly built user is never
     * authenticated.
     */
    private boolean authenticated = false;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    /**
     * @return true if login and passwd matched a row of the users table at the last check.
    */
    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }
}
