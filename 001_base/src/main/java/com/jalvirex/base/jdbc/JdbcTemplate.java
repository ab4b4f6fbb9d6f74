/*
 * Runs single statements, each on its own Session that is opened for the call and closed after it,
 * so no transaction spans two calls.
 */
package com.jalvirex.base.jdbc;

import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.util.StringHelper;

import java.util.List;

/**
 * 每次调用打开一个Session执行一条语句后关闭
 */
public class JdbcTemplate {

	/**
	 * 数据源id, 为空则使用默认数据源
	 */
	private String id;

	public JdbcTemplate() {
	}

	public JdbcTemplate(String id) {
		this.id = id;
	}

	/**
	 * Opens a session on this template's data source, runs the action, and closes the session in
	 * finally, so it is closed even when the action throws.
	 */
	private <T> T execute(java.util.function.Function<Session, T> action) {
		Session session = StringHelper.isEmpty(id) ? SessionFactory.getSession() : SessionFactory.getSession(id);
		try {
			return action.apply(session);
		} finally {
			session.close();
		}
	}

	public List<DataRow> query(String sql, Object[] args) {
		return execute(session -> session.query(sql, args));
	}

	public List<DataRow> query(String sql, Object[] args, int num) {
		return execute(session -> session.query(sql, args, num));
	}

	public DataRow queryMap(String sql, Object[] args) {
		return execute(session -> session.queryMap(sql, args));
	}

	public DBPage queryPage(String sql, Object[] args, int curPage, int numPerPage) {
		return execute(session -> session.queryPage(sql, args, curPage, numPerPage));
	}

	public int update(String sql, Object[] args) {
		return execute(session -> session.update(sql, args));
	}

	/**
	 * 将一行数据插入表中, 列名取自DataRow的key
	 */
	public int insert(String table, DataRow data) {
		// Columns and values come from the same key array, so they stay aligned in whatever order
		// the HashMap gives. Example: the row {id=1, name=x} gives "insert into t(id,name) values
		// (?,?)" with args [1, x], or the same with both in the other order.
		String[] columns = data.keySet().toArray(new String[0]);
		Object[] args = new Object[columns.length];
		String[] marks = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			args[i] = data.get(columns[i]);
			marks[i] = "?";
		}
		return update("insert into " + table + "(" + StringHelper.join(columns, ",") + ") values ("
				+ StringHelper.join(marks, ",") + ")", args);
	}
}
