/*
 * Registers SQL written as MyBatis XML strings with MyBatisPlatManager, turns it into SqlInfo and
 * runs it through MyBatisSQLTemplate against mb_user, which is rebuilt before each test.
 * MyBatisSQLHelper also generates select, insert, update and delete XML from the table's columns,
 * and its string helpers are checked too.
 */
package com.jalvirex.base.mybatis.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.mybatis.UserTable;
import com.jalvirex.base.mybatis.sql.MyBatisSQLHelper;
import com.jalvirex.base.mybatis.v2.model.SqlInfo;
import com.jalvirex.base.mybatis.v2.sql.MyBatisPlatManager;
import com.jalvirex.base.mybatis.v2.sql.MyBatisSQLTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class MyBatisPlatManagerTest {

	private final MyBatisSQLTemplate template = new MyBatisSQLTemplate();

	private final Map<String, Object> param = new HashMap<String, Object>();

	@Before
	public void reset() {
		UserTable.reset();
	}

	@Test
	public void sqlFromAnXmlStringRunsThroughTheTemplate() {
		// The > must be written as &gt; because the text is parsed as XML.
		MyBatisPlatManager.setMyBatisSql("plat.older",
				"<select>select name from mb_user where age &gt; #{age} order by id</select>");
		param.put("age", 25);
		SqlInfo older = MyBatisPlatManager.getSqlInfo("plat.older", param);
		List<DataRow> rows = template.query(older);
		assertEquals(2, rows.size());
		assertEquals("bob", rows.get(0).get("name"));
		// queryPage with page 2 and one row per page returns the second matching row, cat.
		assertEquals("cat", template.queryPage(older, 2, 1).getData().get(0).get("name"));

		// This form takes the XML text itself instead of a registered id, and no parameters are
		// needed.
		SqlInfo count = MyBatisPlatManager.getSqlInfo("<select>select count(*) as n from mb_user</select>", null, null);
		// count(*) comes back as a Long, so the expected value is 3L.
		assertEquals(3L, template.queryMap(count).get("n"));
	}

	@Test
	public void generatedSqlFollowsTheTableColumns() {
		String select = MyBatisSQLHelper.getMyBatisSQL("mb_user", "select");
		MyBatisPlatManager.setMyBatisSql("gen.select", select);
		// With only name set, the generated select finds cat, whose age is 40.
		param.put("name", "cat");
		assertEquals(40, template.queryMap(MyBatisPlatManager.getSqlInfo("gen.select", param)).get("age"));

		// id and age join the name already in the map. The generated insert writes row 7, and the
		// generated delete then removes it using the same map.
		param.put("id", 7);
		param.put("age", 70);
		SqlInfo insert = MyBatisPlatManager.getSqlInfo(MyBatisSQLHelper.getMyBatisSQL("mb_user", "insert"), param, null);
		assertEquals(1, template.update(insert));
		SqlInfo delete = MyBatisPlatManager.getSqlInfo(MyBatisSQLHelper.getMyBatisSQL("mb_user", "delete"), param, null);
		assertEquals(1, template.update(delete));
		assertTrue(MyBatisSQLHelper.getMyBatisSQL("mb_user", "update").contains("where id= #{id}"));
	}

	@Test
	public void helperFiltersAndValues() {
		// The semicolon, the comment marker and the quote are removed, and the two parts are
		// joined with a space.
		assertEquals("name desc , t.id asc", MyBatisSQLHelper.orderByFilter("name desc;--", ", t.id asc'"));
		// A single quote inside an element is doubled, the way it is in SQL string literals.
		assertEquals("o''b", MyBatisSQLHelper.split("a, o'b", ", ")[1]);
		assertEquals(32, MyBatisSQLHelper.getUUID().length());
		assertTrue(MyBatisSQLHelper.getCurrentDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(4, MyBatisSQLHelper.getCurrentDate("yyyy").length());
	}
}
