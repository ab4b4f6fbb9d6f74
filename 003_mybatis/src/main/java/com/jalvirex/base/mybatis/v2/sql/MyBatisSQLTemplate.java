/*
 * Runs one SqlInfo per call on a session that is opened for that call and closed in a finally
 * block, so no connection or transaction carries over between calls. The session comes from
 * SessionFactory for the SqlInfo's datasource id, or the default session when that id is null or
 * empty. Results pass through MyBatisSQLSession, so its table cache applies here too.
 */
package com.jalvirex.base.mybatis.v2.sql;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.mybatis.v2.model.SqlInfo;
import com.jalvirex.base.util.StringHelper;

import java.util.List;

/**
 * 描述： 每次操作打开并关闭一个会话的SQL执行模板<br>
 */
public class MyBatisSQLTemplate {

	public MyBatisSQLTemplate() {

	}

	private Session getSession(String id) {
		if (!StringHelper.isEmpty(id)) {
			return SessionFactory.getSession(id);
		}
		return SessionFactory.getSession();
	}

	/**
	 * 描述： 查询方法<br>
	 *
	 * @param sqlInfo SQL对象
	 * @return 查询结果集合
	 */
	public List<DataRow> query(SqlInfo sqlInfo) {
		MyBatisSQLSession session = null;
		try {
			session = new MyBatisSQLSession(getSession(sqlInfo.getDatasourceId()));
			return session.query(sqlInfo);
		} finally {
			if (session != null) {
				// The session is closed even when the call throws. A normal result is computed
				// before this block runs.
				session.close();
				session = null;
			}
		}
	}

	/**
	 * 描述： 查询一行<br>
	 *
	 * @param sqlInfo SQL对象
	 * @return 查询结果行
	 */
	public DataRow queryMap(SqlInfo sqlInfo) {
		MyBatisSQLSession session = null;
		try {
			session = new MyBatisSQLSession(getSession(sqlInfo.getDatasourceId()));
			return session.queryMap(sqlInfo);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
		}
	}

	/**
	 * 描述： 查询分页<br>
	 *
	 * @param sqlInfo SQL对象
	 * @return 分页结果
	 */
	public DBPage queryPage(SqlInfo sqlInfo, int curPage, int numPerPage) {
		MyBatisSQLSession session = null;
		try {
			session = new MyBatisSQLSession(getSession(sqlInfo.getDatasourceId()));
			return session.queryPage(sqlInfo, curPage, numPerPage);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
		}
	}

	/**
	 * 描述： 更新方法<br>
	 *
	 * @param sqlInfo SQL对象
	 * @return 影响行数
	 */
	public int update(SqlInfo sqlInfo) {
		MyBatisSQLSession session = null;
		try {
			session = new MyBatisSQLSession(getSession(sqlInfo.getDatasourceId()));
			// No beginTrans is called, so the update runs in whatever mode the new session starts
			// in.
			return session.update(sqlInfo);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
		}
	}
}
