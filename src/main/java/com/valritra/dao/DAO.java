package com.valritra.dao;

import com.valritra.resources.Prefs;
import com.valritra.util.Serializer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Jdbc Data Access Object. A Singleton.
 */
public class DAO {

	/**
	 * Created lazily by instance(). The settings read in the constructor stay fixed for the life
	 * of the process unless the setters below replace them.
	 */
	private static DAO instance = null;
	protected static Category cat;

	protected String jdbcClass;
	protected String dbUrl;
	protected String dbUser;
	protected String dbPasswd;

	protected DAO() {

		Prefs config = Prefs.instance();
		cat = Category.getInstance(this.getClass());
		// Prefs must already be configured, as Pow2ToolkitInit does, before the first instance()
		// call, because every setting is read here.
		String pool = config.getProperty("jdbc.cp");

		// Only "yes", in any case, selects pooling; any other value uses the plain driver. In the
		// pooled branch dbUser and dbPasswd stay null and are passed to DriverManager as null.
		if ("yes".compareToIgnoreCase(pool) == 0) {
			jdbcClass = config.getProperty("jdbc.cp.poolman.class");
			dbUrl = config.getProperty("jdbc.cp.poolman.url");
			cat.info("::DAO - using PoolMan connection pooling.");
		} else {
			jdbcClass = config.getProperty("jdbc.driver.class");
			dbUrl = config.getProperty("jdbc.driver.url");
			dbUser = config.getProperty("jdbc.user");
			dbPasswd = config.getProperty("jdbc.passwd");
			cat.info("::DAO - using simple JDBC Connection without pooling.");
		}

		try {
			cat.debug("::DAO - jdbc driver class loading: ["+jdbcClass+"] ...");
			// Loading the driver class lets it register itself with DriverManager. A failure is
			// only logged, so the DAO is still built and the error shows up at the first
			// getConnection().
			Class.forName(jdbcClass).newInstance();
			cat.debug("::DAO - jdbc class  ["+jdbcClass+"] successfully loaded.");
		} catch (Exception e) {
			cat.error("::DAO - could not find the PoolMan Driver. Check your classpath.", e);
		}
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance.
	 */
	public synchronized static DAO instance() {
		if (instance == null) {
			instance = new DAO();
		}
		return instance;
	}

	public void setJdbcClass(String jdbcClass) {
		this.jdbcClass = jdbcClass;
		cat.debug("::setJdbcClass - setting the jdbcClass at ["+jdbcClass+"]");
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
		cat.debug("::setJdbcUrl - setting the jdbc Url at ["+dbUrl+"]");
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
		cat.debug("::setJdbcUser - setting the jdbc User at ["+dbUser+"]");
	}

	public void setDbPasswd(String dbPasswd) {
		this.dbPasswd = dbPasswd;
		cat.debug("::setJdbcPasswd - setting the jdbc Password at [****]");
	}

	/**
	 * Saves an object into the db as a blob.
	 *
	 * @param obj The object which must implements java.io.Serializable;
	 * @param tableName The target table name.
	 * @param fieldName The BLOB field name.
	 * @param id The id of the record.
	 *
	 * @throws Exception If some error's encountered.
	 */
	public void setObject(Object obj, String tableName, String fieldName, long id) throws Exception {
		String q;
		// Table and field names go into the SQL text as given; only the bytes and the id are
		// bound. If no row has this id, nothing is updated and no error is raised.
		q = "update "+tableName+" set "+fieldName+" = ? where id = ?";
		Connection con = getConnection();
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(q);
			ps.setBytes(1, Serializer.toByteArray(obj));
			ps.setLong(2, id);
			ps.executeUpdate();
		} finally {
			close(null, ps, con);
		}
		cat.debug("::setObject - object ["+obj.getClass().getName()+"] correctly saved.");
	}

	public String getJdbcClass() {
		return jdbcClass;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public String getDbUser() {
		return dbUser;
	}

	/**
	 * Get an object saved into the db as a blob.
	 *
	 * @param tableName The source table name.
	 * @param fieldName The BLOB field name.
	 * @param id The id of the record.
	 *
	 * @throws Exception If some error's encountered.
	 */
	public Object getObject(String tableName, String fieldName, long id) throws Exception {
		Object obj = null;
		
		String q = "select "+fieldName+" from "+tableName+" where id = ?";
		Connection con = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(q);
			ps.setLong(1, id);
			rs = ps.executeQuery();
		
			byte[] b;
			// If no row matches, obj stays null; if several rows match, the last one read wins.
			while (rs.next()) {
				b = rs.getBytes(fieldName);
				obj = Serializer.toObject(b);
			}
		} finally {
			close(rs, ps, con);
		}
		cat.debug("::getObject - got object ["+(obj != null ? obj.getClass().getName() : "null")+"] from the db.");
		return obj;
	}

	/**
	 * Returns the number of records filling the given condition on the db.
	 *
	 * @param tableName The table name.
	 * @param condition The condition (if none leave null).
	 *
	 * @return The number of records.
	 *
	 * @throws Exception If some error's encountered.
	 */
	public long getRecordsNumber(String tableName, String condition) throws Exception {
		long res = 0;
		String q = "select count(*) as RES from " + tableName;
		// The condition is appended verbatim after "where"; null counts the whole table.
		if ( condition != null ) {
			q += (" where " + condition);
		}
		res = getRecords(tableName, q, "RES");
		cat.debug("::getRecordsNumber - got ["+res+"] records from table ["+tableName+"]");
		return res;
	}

	/**
	 * Returns a new Key for the given table on the given field.
	 *
	 * @param tableName The table name.
	 * @param key The key.
	 *
	 * @return The new key for the given table.
	 *
	 * @throws Exception If some error's encountered.
	 */
	public long getNewKey(String tableName, String key) throws Exception {
		long res = 0;
		// Keys 1, 5 and 7 give 8. On an empty table max() is NULL, NULL+1 is NULL, and getRecords
		// reads that as 0.
		String q = "select max("+key+")+1 as RES from " + tableName;
		res = getRecords(tableName, q, "RES");
		cat.debug("::getNewKey - got the new key ["+res+"] from table ["+tableName+"]");
		return res;
	}

	/**
	 * Returns the latest key for the given key and table.
	 *
	 * @param tableName The table name.
	 * @param key The key name.
	 *
	 * @return The latest key inserted into the db.
	 *
	 * @throws Exception If some error's encountered.
	 */
	public long getLastKey(String tableName, String key) throws Exception {
		long res = 0;
		// On an empty table max() is NULL, which getRecords reads as 0; min() in getFirstKey
		// behaves the same way.
		String q = "select max("+key+") as RES from " + tableName;
		res = getRecords(tableName, q, "RES");
		cat.debug("::getLastKey - got the last key ["+res+"] from table ["+tableName+"]");
		return res;
	}
	
	/**
	 * Returns the first key for the given key and table.
	 *
	 * @param tableName The table name.
	 * @param key The key name.
	 *
	 * @return The first key inserted into the db.
	 *
	 * @throws Exception If some error's encountered.
	 */
	public long getFirstKey(String tableName, String key) throws Exception {
		long res = 0;
		String q = "select min("+key+") as RES from " + tableName;
		res = getRecords(tableName, q, "RES");
		cat.debug("::getFirstKey - got the first key ["+res+"] from table ["+tableName+"]");
		return res;
	}

	/**
	 * Deletes the records filling the given condition.
	 *
	 * @param tableName The table name.
	 * @param condition The condition.
	 *
	 * @throws Exception If some error's encountered.
	 */
	public void delete(String tableName, String condition) throws Exception {

		Connection con = getConnection();
		// This form opens and closes its own connection; the three-argument form leaves closing to
		// the caller.
		try {
			delete(tableName, condition, con);
		} finally {
			con.close();
		}
	}
	
	/**
	 * Deletes the records filling the given condition.
	 *
	 * @param tableName The table name.
	 * @param condition The condition.
	 * @param con The connection.
	 *
	 * @throws Exception If some error's encountered.
	 */
	public void delete(String tableName, String condition, Connection con) throws Exception {

		Statement st = null;
		String query = null;
		int oldIsolation = Connection.TRANSACTION_NONE;

		query = "delete from " + tableName + " where " + condition;

		try {
			oldIsolation = con.getTransactionIsolation();
			con.setTransactionIsolation (Connection.TRANSACTION_READ_COMMITTED);
			con.setAutoCommit(false); //manual commit
			st = con.createStatement();
			st.executeUpdate(query);
			// This commit also commits any earlier uncommitted work on con. Auto-commit is then
			// forced back to true whatever it was before, while the isolation level is restored.
			con.commit();
			con.setAutoCommit(true); //close transaction
			con.setTransactionIsolation(oldIsolation);
		} catch(SQLException e) {
			// A failed delete is rolled back and the connection left as a success leaves it.
			con.rollback();
			con.setAutoCommit(true);
			con.setTransactionIsolation(oldIsolation);
			throw new Exception(e.getMessage());
		} finally {
			if (st != null) {
				st.close();
			}
		}
		cat.debug("::delete - successfully executed.");
	}

	protected Connection getConnection() throws Exception {
		Connection con = null;
		try {
			con = DriverManager.getConnection(dbUrl, dbUser, dbPasswd);
		} catch(SQLException e) {
			// Only the message is kept; the SQLException and its SQL state are not passed on.
			throw new Exception(e.getMessage());
		}
		return con;
	}

	/**
	 * Closes whichever of the given result set, statement and connection is not null.
	 */
	protected void close(ResultSet rs, Statement st, Connection con) throws SQLException {
		if (rs != null) {
			rs.close();
		}
		if (st != null) {
			st.close();
		}
		if (con != null) {
			con.close();
		}
	}

	private long getRecords(String tableName, String query, String fieldName) throws Exception {

		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		long res = 0;

		cat.debug("::getRecords - query = ["+query+"]");

		try {
			con = getConnection();
			int oldIsolation = con.getTransactionIsolation();
			con.setTransactionIsolation (Connection.TRANSACTION_READ_COMMITTED);
			con.setAutoCommit(false); //manual commit
			st = con.createStatement();
			rs = st.executeQuery(query);
			// The value from the last row is kept; no row gives 0, and an SQL NULL is read as 0.
			while(rs.next()) {
				res = rs.getLong(fieldName);
			}
			con.commit();
			con.setAutoCommit(true); // end of transaction
			con.setTransactionIsolation(oldIsolation);
		} catch(SQLException e) {
			throw new Exception(e.getMessage());
		} finally {
			close(rs, st, con);
		}

		cat.debug("::getRecords - correctly terminated.");
		return res;
	}
}
