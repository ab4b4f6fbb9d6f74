/*
 * Integration tests against a live database. Before each test a fresh jt_item table with five rows
 * is built; template calls, typed session queries, batches, row windows, transactions and error
 * wrapping are then checked. The template uses the default data source and the session uses pg, so
 * the assertions hold only when both reach one database.
 */
package com.jalvirex.base.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvirex.base.jdbc.exception.JdbcException;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JdbcTemplateTest {

	private final JdbcTemplate template = new JdbcTemplate();

	private Session session;

	@Before
	public void createTable() {
		session = SessionFactory.getSession("pg");
		// Dropping the table first means each test starts from the same five rows, whatever the
		// previous test changed.
		session.update("drop table if exists jt_item", null);
		session.update("create table jt_item (id int, name varchar(20), amount double precision)", null);
		for (int i = 1; i <= 5; i++) {
			DataRow row = new DataRow();
			row.set("id", i);
			row.set("name", "item" + i);
			row.set("amount", i * 1.5);
			// Row i has id i, name "item" + i and amount i * 1.5, so ids run from 1 to 5 and
			// amounts from 1.5 to 7.5.
			assertEquals(1, template.insert("jt_item", row));
		}
	}

	@After
	public void close() {
		session.close();
	}

	@Test
	public void templateQueriesPagesAndUpdates() {
		String sql = "select id, name from jt_item where id > ? order by id";
		assertEquals(4, template.query(sql, new Object[] { 1 }).size());
		List<DataRow> first = template.query(sql, new Object[] { 1 }, 2);
		assertEquals(2, first.size());
		// Columns are read by lower-case name, since PostgreSQL folds unquoted identifiers to
		// lower case.
		assertEquals("item2", first.get(0).get("name"));
		// getObject maps the int column to an Integer, which equals the boxed 3.
		assertEquals(3, template.queryMap("select * from jt_item where name = ?", new Object[] { "item3" }).get("id"));
		assertNull(template.queryMap("select * from jt_item where id = ?", new Object[] { 9 }));

		// Page 2 of size 2 over all five rows gives a total of 5 and the rows with ids 3 and 4.
		DBPage page = template.queryPage(sql, new Object[] { 0 }, 2, 2);
		assertEquals(5, page.getTotalRows());
		assertEquals(3, page.getData().get(0).get("id"));
		assertEquals(2, page.getData().size());

		assertEquals(2, template.update("update jt_item set name = ? where id < ?", new Object[] { "x", 3 }));
	}

	@Test
	public void sessionTypedQueriesBatchesAndWindows() {
		int[] counts = session.batchUpdate("update jt_item set amount = ? where id <= ?",
				new Object[][] { { 10, 1 }, { 20, 3 } });
		assertArrayEquals(new int[] { 1, 3 }, counts);
		assertEquals(5, session.queryInt("select count(*) from jt_item", null));
		assertEquals(15L, session.queryLong("select sum(id) from jt_item", null));
		assertEquals(20d, session.queryDouble("select amount from jt_item where id = 2", null), 0);
		// id 5 falls outside both batch conditions, so it keeps 5 * 1.5.
		assertEquals(7.5f, session.queryFloat("select amount from jt_item where id = 5", null), 0);
		assertEquals("item4", session.queryString("select name from jt_item where id = 4", null));
		assertNull(session.queryString("select name from jt_item where id = 9", null));
		assertArrayEquals(new int[] { 1, 2 }, session.queryIntArray("select id from jt_item where id < 3 order by id", null));
		assertArrayEquals(new long[] { 5, 4 }, session.queryLongArray("select id from jt_item where id > 3 order by id desc", null));
		assertArrayEquals(new String[] { "item1" }, session.queryStringArray("select name from jt_item where id = 1", null));
		// startRow 2 with 3 rows yields ids 2, 3 and 4.
		List<DataRow> window = session.query("select id from jt_item order by id", null, 2, 3);
		assertEquals(3, window.size());
		assertEquals(2, window.get(0).get("id"));
		assertEquals(5, session.getDataBaseType());
	}

	@Test
	public void rollbackLeavesNoRowAndCommitKeepsThem() {
		session.beginTrans();
		session.update("delete from jt_item", null);
		session.rollbackTrans();
		// The template reads on another connection and sees only committed rows: all five after
		// the rollback, and four after the commit.
		assertEquals(5, template.query("select * from jt_item", null).size());
		session.beginTrans();
		session.update("delete from jt_item where id = ?", new Object[] { 1 });
		session.commitTrans();
		assertEquals(4, template.query("select * from jt_item", null).size());
	}

	@Test
	public void sqlErrorsReachTheCallerAsJdbcException() {
		try {
			template.query("select * from no_such_table", null);
			fail();
		} catch (JdbcException expected) {
			// The driver's SQLException is kept as the cause.
			assertTrue(expected.getCause() instanceof java.sql.SQLException);
		}
	}
}
