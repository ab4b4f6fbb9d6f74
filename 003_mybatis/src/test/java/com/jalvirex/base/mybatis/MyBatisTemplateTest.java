/*
 * Runs mapped statements through MyBatisTemplate against mb_user. getSqlInfo resolves a statement
 * id with the parameter map, and getResult executes it and shapes the answer as a list, a single
 * row map or a page. Before each test the table is rebuilt and the sequence mb_user_seq is
 * restarted at 100, so inserted ids and lastSeqVal are predictable. The shared param map is filled
 * step by step within a test.
 */
package com.jalvirex.base.mybatis;

import static org.junit.Assert.assertEquals;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.mybatis.v2.model.SqlInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class MyBatisTemplateTest {

	private final MyBatisTemplate template = new MyBatisTemplate();

	private final Map<String, Object> param = new HashMap<String, Object>();

	@Before
	public void reset() {
		// Rows 1 ann, 2 bob and 3 cat come from UserTable.
		UserTable.reset();
		new JdbcTemplate().update("drop sequence if exists mb_user_seq", null);
		new JdbcTemplate().update("create sequence mb_user_seq start with 100", null);
	}

	/**
	 * The same map is used twice, once to resolve the SQL and again when it runs.
	 */
	private DBResult run(String sqlId, String resultType) {
		return template.getResult(template.getSqlInfo(sqlId, param), param, resultType);
	}

	@Test
	public void selectsGiveRowsARowOrAPage() {
		// Key "a" matches ann and cat. The "map" shape keeps only the first row, ann.
		param.put("key", "a");
		List rows = run("v1.find", "list").getResults();
		assertEquals(2, rows.size());
		assertEquals("cat", ((Map) rows.get(1)).get("name"));
		assertEquals("ann", run("v1.find", "map").getData().get("name"));
		// Page 2 with one row per page gives cat, id 3, while the total still counts both matches.
		param.put("page", "2");
		param.put("numPerPage", "1");
		DBPage page = run("v1.find", "page").getPageData();
		assertEquals(2, page.getTotalRows());
		assertEquals(3, page.getData().get(0).get("id"));
	}

	@Test
	public void systemParametersAreBound() {
		param.put("name", "dan");
		param.put("age", "50");
		DBResult added = run("v1.add", "list");
		assertEquals(1, added.getUpdateNumber());
		// lastSeqVal is a string. Its first value is 100 because reset restarts the sequence
		// there.
		assertEquals("100", added.getLastSeqVal());
		param.put("key", "dan");
		assertEquals(100, run("v1.find", "map").getData().get("id"));
		// The created column is filled even though no parameter was given for it.
		assertEquals(1, new JdbcTemplate().query("select * from mb_user where created is not null", null).size());

		// Of ids 1, 2, 4 and 100, row 4 does not exist and only two of the rest meet the age
		// condition. The second of them is the inserted row 100.
		param.put("ids", "'1','2','4',100");
		param.put("age", "25");
		List rows = run("v1.byIds", "list").getResults();
		assertEquals(2, rows.size());
		assertEquals(100, ((Map) rows.get(1)).get("id"));
	}

	@Test
	public void updatesAndDeletesGiveTheirCounts() {
		param.put("id", "2");
		assertEquals(1, run("v1.grow", "list").getUpdateNumber());
		assertEquals(1, run("v1.remove", "list").getUpdateNumber());
		// Deleting id 2 a second time affects no row, so the count is 0 rather than an error.
		assertEquals(0, run("v1.remove", "list").getUpdateNumber());
	}

	@Test
	public void anotherStatementTypeGivesErrorMinusOne() {
		SqlInfo sqlInfo = template.getSqlInfo("v1.grow", param);
		// An unknown statement type and a null SqlInfo both give error number -1 instead of an
		// exception.
		sqlInfo.setSqlType("FLUSH");
		assertEquals(-1, template.getResult(sqlInfo, param).getErrorNo());
		assertEquals(-1, template.getResult(null, param).getErrorNo());
	}
}
