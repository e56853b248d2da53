/*
 * Tests DAO against the shared H2 database set up by TestApp. Each test creates its own uniquely
 * named table through the table helper, since tables persist across tests in that database.
 * failsAndCloses compares H2's open session count before and after a failing call to check that
 * DAO releases connections on error. The pooled-settings test temporarily reconfigures the shared
 * Prefs and always restores TestApp's file.
 */
package com.valritra.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valritra.TestApp;
import com.valritra.resources.Prefs;

import java.sql.Connection;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

public class DAOTest {

	private static DAO dao;

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
		dao = DAO.instance();
	}

	/**
	 * Rows get only an id, so obj starts null; reusing a name across tests would fail because the
	 * table already exists.
	 */
	private void table(String name, int... ids) throws Exception {
		Connection con = dao.getConnection();
		con.createStatement().execute("create table "+name+" (id bigint primary key, obj blob)");
		for (int id : ids) {
			con.createStatement().execute("insert into "+name+" (id) values ("+id+")");
		}
		con.close();
	}

	private long sessions() throws Exception {
		// Each open connection is a row of information_schema.sessions, so this measures open
		// connections.
		return dao.getRecordsNumber("information_schema.sessions", null);
	}

	/** Runs a call that must fail and checks that it leaves no connection open. */
	private void failsAndCloses(Callable<?> call) throws Exception {
		long open = sessions();
		try {
			call.call();
			// fail throws an AssertionError, not an Exception, so a call that succeeds is not
			// swallowed by the catch.
			fail();
		} catch (Exception e) {
			assertEquals(open, sessions());
		}
	}

	@Test
	public void instanceConnectsWithThePlainSettings() throws Exception {
		assertEquals("sa", dao.getDbUser());
		Connection con = dao.getConnection();
		// The reported URL leaves out the ;DB_CLOSE_DELAY option of TestApp.DB_URL.
		assertEquals("jdbc:h2:mem:pow2", con.getMetaData().getURL());
		con.close();
	}

	@Test
	public void pooledSettingsAndSettersReplaceTheConnection() throws Exception {
		// Prefs is shared, so the finally below must restore TestApp's file or later tests would
		// see the pooled settings.
		Prefs.instance().configure(TestApp.write("jdbc.cp=YES\njdbc.cp.poolman.class=org.h2.Driver\n"
			+"jdbc.cp.poolman.url=jdbc:h2:mem:pooled\njdbc.user=sa\n").getPath());
		try {
			DAO pooled = new DAO();
			// Under pooled settings getDbUser is null even though jdbc.user is set.
			assertNull(pooled.getDbUser());
			Connection con = pooled.getConnection();
			assertEquals("jdbc:h2:mem:pooled", con.getMetaData().getURL());
			con.close();

			// The setters move this DAO onto the shared database, where the joe row makes the
			// count 1.
			pooled.setDbUrl(TestApp.DB_URL);
			pooled.setDbUser("sa");
			pooled.setDbPasswd("");
			assertEquals(1, pooled.getRecordsNumber("users", null));
		} finally {
			Prefs.instance().configure(TestApp.properties.getPath());
		}
	}

	@Test
	public void objectSavedIntoABlobIsReadBack() throws Exception {
		table("blobs", 1);
		dao.setObject(Arrays.asList("a", "b"), "blobs", "obj", 1);
		assertEquals(Arrays.asList("a", "b"), dao.getObject("blobs", "obj", 1));
		assertNull(dao.getObject("blobs", "obj", 2));
		// A plain Object is not Serializable, so saving it must fail and still close its
		// connection.
		failsAndCloses(() -> { dao.setObject(new Object(), "blobs", "obj", 1); return null; });
		// Reading the id column as an object must also fail cleanly.
		failsAndCloses(() -> dao.getObject("blobs", "id", 1));
	}

	@Test
	public void recordsNumberWithAndWithoutCondition() throws Exception {
		table("counted", 1, 2, 3);
		assertEquals(3, dao.getRecordsNumber("counted", null));
		assertEquals(2, dao.getRecordsNumber("counted", "id > 1"));
		failsAndCloses(() -> dao.getRecordsNumber("counted", "no_such_column > 1"));
	}

	@Test
	public void keysOfATableAndOfAnEmptyOne() throws Exception {
		table("keyed", 5, 1, 7);
		// Ids 5, 1 and 7: the new key is the highest plus one, 8; the last key is 7 and the first
		// 1.
		assertEquals(8, dao.getNewKey("keyed", "id"));
		assertEquals(7, dao.getLastKey("keyed", "id"));
		assertEquals(1, dao.getFirstKey("keyed", "id"));

		table("empty");
		// An empty table gives 0 as its new key, not 1.
		assertEquals(0, dao.getNewKey("empty", "id"));
	}

	@Test
	public void deleteOnItsOwnConnectionOrTheCallers() throws Exception {
		table("deleted", 1, 2, 3);
		dao.delete("deleted", "id = 1");
		assertEquals(2, dao.getRecordsNumber("deleted", null));

		failsAndCloses(() -> { dao.delete("deleted", "no_such_column = 1"); return null; });

		Connection con = dao.getConnection();
		int isolation = con.getTransactionIsolation();
		// Given the caller's connection, a failed delete must restore auto-commit and the
		// isolation level and leave the connection open.
		failsAndCloses(() -> { dao.delete("deleted", "no_such_column = 1", con); return null; });
		assertTrue(con.getAutoCommit() && con.getTransactionIsolation() == isolation);
		dao.delete("deleted", "id = 2", con);
		assertTrue(con.getAutoCommit() && ! con.isClosed());
		con.close();
		// Of rows 1, 2 and 3, ids 1 and 2 were deleted, leaving one.
		assertEquals(1, dao.getRecordsNumber("deleted", null));
	}
}
