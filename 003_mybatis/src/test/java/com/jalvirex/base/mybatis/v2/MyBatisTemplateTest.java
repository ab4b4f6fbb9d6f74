/*
 * Runs statements by namespace and id from the mapper files through MyBatisTemplate and
 * MyBatisSession against mb_user, which is rebuilt before each test. In the first test each
 * expected count and value depends on the steps before it, so they cannot be reordered freely. The
 * table cache is switched on only inside its own test and is switched off again in finally.
 */
package com.jalvirex.base.mybatis.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.mybatis.UserTable;
import com.jalvirex.base.mybatis.v2.jdbc.MyBatisSession;
import com.jalvirex.base.mybatis.v2.jdbc.MyBatisTemplate;
import com.jalvirex.base.mybatis.v2.sql.MyBatisTableCache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class MyBatisTemplateTest {

	/**
	 * A null argument is passed, and every call below still reaches the mb_user table.
	 */
	private final MyBatisTemplate template = new MyBatisTemplate(null);

	/**
	 * Takes alternating keys and values. An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException at the last key.
	 */
	private static Map<String, Object> param(Object... pairs) {
		Map<String, Object> param = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			param.put((String) pairs[i], pairs[i + 1]);
		}
		return param;
	}

	@Before
	public void reset() {
		UserTable.reset();
	}

	@Test
	public void statementsRunByNamespaceAndId() {
		// With no parameters, the find statement returns all three rows.
		assertEquals(3, template.query("test.user.find").size());
		assertEquals("bob", template.query("test.user.find", param("name", "bob")).get(0).get("name"));
		// A list of ids 1 and 3 returns those two rows in id order, so the second row has id 3.
		List<DataRow> some = template.query("test.user.find", param("ids", Arrays.asList(1, 3)));
		assertEquals(3, some.get(1).get("id"));
		assertEquals(2, template.queryMap("test.user.find", param("ids", Arrays.asList(2))).get("id"));
		// One int returns two rows. The pair 2, 2 returns ids 2 and 3.
		assertEquals(2, template.query("test.user.find", 2).size());
		List<DataRow> window = template.query("test.user.find", 2, 2);
		assertEquals(2, window.get(0).get("id"));
		assertEquals(2, window.size());

		// After these steps the table holds ids 2, 3, 4 (renamed to eve), 5 and 6. add, rename and
		// remove each report one row, and the batch reports one per map.
		assertEquals(1, template.update("test.user.add", param("id", 4, "name", "dan", "age", 50)));
		assertEquals(1, template.update("test.user.rename", param("id", 4, "name", "eve")));
		assertEquals(1, template.update("test.user.remove", param("id", 1)));
		assertArrayEquals(new int[] { 1, 1 }, template.batchUpdate("test.user.add",
				new Map[] { param("id", 5, "name", "f", "age", 60), param("id", 6, "name", "g", "age", 70) }));

		// With five rows, page 2 of size 2 starts at id 4.
		DBPage page = template.queryPage("test.user.find", null, 2, 2);
		assertEquals(5, page.getTotalRows());
		assertEquals(4, page.getData().get(0).get("id"));
		assertEquals(5, template.queryInt("test.user.count"));
		assertEquals(5L, template.queryLong("test.user.count"));
		// The ages left are 30, 40, 50, 60 and 70, so the average is 50.
		assertEquals(50.0, template.queryDouble("test.user.avgAge"), 0.001);
		assertEquals(50.0f, template.queryFloat("test.user.avgAge"), 0.001);
		assertArrayEquals(new int[] { 30, 40, 50, 60, 70 }, template.queryIntArray("test.user.ages"));
		assertArrayEquals(new long[] { 30, 40, 50, 60, 70 }, template.queryLongArray("test.user.ages"));
		// queryString takes the first row, bob. The third name is eve, which came from renaming
		// dan.
		assertEquals("bob", template.queryString("test.user.names"));
		assertEquals("eve", template.queryStringArray("test.user.names")[2]);
	}

	@Test
	public void sessionRollsBackAndCommits() {
		// Deleting id 1 is rolled back and deleting id 2 is committed, so the ages left are 20 and
		// 40.
		MyBatisSession session = new MyBatisSession();
		try {
			session.beginTrans();
			session.update("test.user.remove", param("id", 1));
			session.rollbackTrans();
			session.beginTrans();
			session.update("test.user.remove", param("id", 2));
			session.commitTrans();
			assertEquals(5, session.getDataBaseType());
		} finally {
			// The session is closed in finally so that it is closed even when a step fails.
			session.close();
		}
		assertArrayEquals(new int[] { 20, 40 }, template.queryIntArray("test.user.ages"));
	}

	@Test
	public void anUnknownIdThrows() {
		// An id missing from a known namespace and an id whose namespace has no file both throw a
		// RuntimeException.
		for (String sqlId : new String[] { "test.user.none", "test.nofile.find" }) {
			try {
				template.query(sqlId);
				fail(sqlId);
			} catch (RuntimeException expected) {
				// not configured
			}
		}
	}

	@Test
	public void cachedSelectsAreClearedByAnUpdateOfTheirTable() {
		// The cache setting is global, so finally turns it off again for the other tests.
		MyBatisTableCache.setUseTableCache(true);
		try {
			Map<String, Object> byName = param("name", "ann");
			assertEquals(1, template.query("test.user.find", byName).size());
			// This insert bypasses the template, so the cached result of one ann row is still
			// returned.
			new JdbcTemplate().update("insert into mb_user(id, name, age) values (9, 'ann', 1)", null);
			assertEquals(1, template.query("test.user.find", param("name", "ann")).size());
			// An update on mb_user through the template clears the cached selects, so the next
			// query sees both ann rows.
			template.update("test.user.rename", param("id", 2, "name", "bo"));
			assertEquals(2, template.query("test.user.find", param("name", "ann")).size());

			MyBatisSession session = new MyBatisSession();
			session.beginTrans();
			// Inside the open transaction the session sees its own rename, giving three ann rows.
			session.update("test.user.rename", param("id", 3, "name", "ann"));
			assertEquals(3, session.query("test.user.find", param("name", "ann")).size());
			session.rollbackTrans();
			session.close();
			// After the rollback the template sees two rows again, so neither the rolled-back
			// rename nor anything cached inside the transaction leaks out.
			assertEquals(2, template.query("test.user.find", param("name", "ann")).size());
		} finally {
			MyBatisTableCache.setUseTableCache(false);
		}
	}
}
