/*
 * Checks logins against the users table through one lazily built singleton DAO. The user-taking
 * getUser delegates to the login/passwd overload and copies only its found-or-not answer onto the
 * given object. The overload runs a parameterised select on a connection from the inherited DAO
 * methods and always hands the result set, statement and connection back through close.
 */
package com.valritra.user.dao;

import com.valritra.dao.DAO;
import com.valritra.user.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Jdbc Data Access Object for the users table (see users.sql). A Singleton.
 */
public class UserDAO extends DAO {

	private static UserDAO instance = null;

	protected UserDAO() {
		super();
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance.
	 */
	public synchronized static UserDAO instance() {
		if (instance == null) {
			instance = new UserDAO();
		}
		return instance;
	}

	/**
	 * Checks the login and passwd of the given user against the users table and sets it
	 * authenticated or not.
	 *
	 * @param user The user to check.
	 *
	 * @return The same user object.
	 *
	 * @throws Exception If some error's encountered.
	 */
	public User getUser(User user) throws Exception {
		// The same object comes back with its flag set from this lookup, so a session user is
		// refreshed in place; no match sets it to false.
		user.setAuthenticated(getUser(user.getLogin(), user.getPasswd()) != null);
		return user;
	}

	/**
	 * Returns the user with the given login and passwd.
	 *
	 * @param login The user login.
	 * @param passwd The user password.
	 *
	 * @return An authenticated user, or null if no row matches.
	 *
	 * @throws Exception If some error's encountered.
	 */
	public User getUser(String login, String passwd) throws Exception {
		// Stays null unless a row matches, which is how callers tell a failed login.
		User user = null;
		Connection con = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Both values are bound as parameters, so quotes in a login are matched literally.
			ps = con.prepareStatement("select id from users where login = ? and passwd = ?");
			ps.setString(1, login);
			ps.setString(2, passwd);
			rs = ps.executeQuery();

			// Only the first row is looked at; duplicate login and passwd rows still give one
			// user.
			if (rs.next()) {
				user = new User();
				user.setLogin(login);
				user.setPasswd(passwd);
				user.setAuthenticated(true);
			}
		} finally {
			// Runs even when the query throws, so a failed lookup leaves no connection open.
			close(rs, ps, con);
		}
		cat.debug("::getUser - user ["+login+"] found ? ["+(user != null)+"]");
		return user;
	}
}
