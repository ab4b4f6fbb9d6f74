/*
 * Runs prepared SqlInfo statements on a wrapped Session and keeps read results in the static
 * MyBatisTableCache. Each query method takes the SQL and its ordered parameter values from the
 * SqlInfo. It checks the cache first, using the plain key or the key plus paging values, and on a
 * miss runs the query and stores the result. update clears the table cache only when at least one
 * row changed, batchUpdate clears it after every non-empty batch, and rollbackTrans empties the
 * whole cache. Transactions and closing go straight to the Session the caller passes in.
 */
package com.jalvirex.base.mybatis.v2.sql;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.mybatis.v2.model.SqlInfo;

import java.sql.Connection;
import java.util.List;

/**
 * 描述： 在Session之上执行SqlInfo，并维护表数据缓存<br>
 */
public class MyBatisSQLSession {
	private Session session = null;

	public MyBatisSQLSession(Session session) {
		this.session = session;
	}

	public List<DataRow> query(SqlInfo sqlInfo) {
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();

		// A null from the cache counts as a miss, so a query whose real result is null runs again
		// on every call.
		Object dataCache = MyBatisTableCache.getCache(sqlInfo);
		List<DataRow> resultList;
		if (dataCache != null) {
			resultList = (List<DataRow>) dataCache;
		} else {
			int rows = sqlInfo.getResultAmount();
			// A positive result amount caps the number of rows fetched. Zero or less fetches all
			// rows.
			if (rows > 0) {
				resultList = session.query(sql, args, rows);
			} else {
				resultList = session.query(sql, args);
			}
			MyBatisTableCache.setCache(sqlInfo, resultList);
		}
		return resultList;
	}

	public DataRow queryMap(SqlInfo sqlInfo) {
		DataRow resultMap = null;

		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();

		Object dataCache = MyBatisTableCache.getCache(sqlInfo);
		if (dataCache != null) {
			resultMap = (DataRow) dataCache;
		} else {
			resultMap = session.queryMap(sql, args);
			MyBatisTableCache.setCache(sqlInfo, resultMap);
		}
		return resultMap;
	}

	public DBPage queryPage(SqlInfo sqlInfo, int curPage, int numPerPage) {
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();

		// Pages are cached under the SqlInfo together with curPage and numPerPage, so each page
		// number and page size gets its own entry.
		Object dataCache = MyBatisTableCache.getPageCache(sqlInfo, curPage, numPerPage);
		DBPage resultPage;
		if (dataCache != null) {
			resultPage = (DBPage) dataCache;
		} else {
			resultPage = session.queryPage(sql, args, curPage, numPerPage);
			MyBatisTableCache.setPageCache(sqlInfo, curPage, numPerPage, resultPage);
		}
		return resultPage;
	}

	public int queryInt(SqlInfo sqlInfo) {
		int result = 0;
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();

		Object dataCache = MyBatisTableCache.getCache(sqlInfo);
		if (dataCache != null) {
			// setCache below boxed the stored value to Integer. Unboxing here requires the entry
			// under this SqlInfo to be an Integer.
			result = (Integer) dataCache;
		} else {
			result = session.queryInt(sql, args);
			MyBatisTableCache.setCache(sqlInfo, result);
		}
		return result;
	}
	
	public int[] queryIntArray(SqlInfo sqlInfo) {
		int[] result = null;
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();

		Object dataCache = MyBatisTableCache.getCache(sqlInfo);
		if (dataCache != null) {
			result = ( int[]) dataCache;
		} else {
			result = session.queryIntArray(sql, args);
			MyBatisTableCache.setCache(sqlInfo, result);
		}
		return result;
	}

	public long queryLong(SqlInfo sqlInfo) {
		long result = 0;
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();

		Object dataCache = MyBatisTableCache.getCache(sqlInfo);
		if (dataCache != null) {
			result = (Long) dataCache;
		} else {
			result = session.queryLong(sql, args);
			MyBatisTableCache.setCache(sqlInfo, result);
		}
		return result;
	}
	
	public double queryDouble(SqlInfo sqlInfo) {
		double result = 0;
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();
		
		Object dataCache = MyBatisTableCache.getCache(sqlInfo);
		if (dataCache != null) {
			result = (Double) dataCache;
		} else {
			result = session.queryDouble(sql, args);
			MyBatisTableCache.setCache(sqlInfo, result);
		}
		return result;
	}
	
	public float queryFloat(SqlInfo sqlInfo) {
		float result = 0;
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();
		
		Object dataCache = MyBatisTableCache.getCache(sqlInfo);
		if (dataCache != null) {
			result = (Float) dataCache;
		} else {
			result = session.queryFloat(sql, args);
			MyBatisTableCache.setCache(sqlInfo, result);
		}
		return result;
	}

	public long[] queryLongArray(SqlInfo sqlInfo) {
		long[] result = null;
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();

		Object dataCache = MyBatisTableCache.getCache(sqlInfo);
		if (dataCache != null) {
			result = ( long[]) dataCache;
		} else {
			result = session.queryLongArray(sql, args);
			MyBatisTableCache.setCache(sqlInfo, result);
		}
		return result;
	}
	
	public String queryString(SqlInfo sqlInfo) {
		String result = null;
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();

		Object dataCache = MyBatisTableCache.getCache(sqlInfo);
		if (dataCache != null) {
			result = (String) dataCache;
		} else {
			result = session.queryString(sql, args);
			MyBatisTableCache.setCache(sqlInfo, result);
		}
		return result;
	}
	
	public String[] queryStringArray(SqlInfo sqlInfo) {
		String[] result = null;
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();

		Object dataCache = MyBatisTableCache.getCache(sqlInfo);
		if (dataCache != null) {
			result = (String[]) dataCache;
		} else {
			result = session.queryStringArray(sql, args);
			MyBatisTableCache.setCache(sqlInfo, result);
		}
		return result;
	}

	public List query(SqlInfo sqlInfo, int startRow, int rows) {
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();

		// Row ranges use their own cache, keyed by startRow and rows, separate from the plain
		// query cache.
		Object dataCache = MyBatisTableCache.getListCache(sqlInfo, startRow, rows);
		List<DataRow> resultList;
		if (dataCache != null) {
			resultList = (List<DataRow>) dataCache;
		} else {
			resultList = session.query(sql, args, startRow, rows);
			MyBatisTableCache.setListCache(sqlInfo, startRow, rows, resultList);
		}
		return resultList;
	}

	public int update(SqlInfo sqlInfo) {
		String sql = sqlInfo.getSql();
		List valueList = sqlInfo.getValueList();
		Object[] args = valueList.toArray();

		int result = session.update(sql, args);
		// The cache is cleared only when rows changed, so an update that matches nothing keeps the
		// cached reads.
		if (result > 0) {
			MyBatisTableCache.clearTableCache(sqlInfo);
		}
		return result;
	}

	public int[] batchUpdate(SqlInfo[] sqlInfos) {
		int[] result = null;
		// An empty array skips the database and returns null.
		if (sqlInfos.length > 0) {
			// Every entry runs with the first SqlInfo's SQL, and only parameter values come from
			// the others. All entries must therefore share one statement.
			String sql = sqlInfos[0].getSql();
			Object[][] argsArray = new Object[sqlInfos.length][];
			for (int i = 0; i < sqlInfos.length; i++) {
				List valueList = sqlInfos[i].getValueList();
				Object[] args = valueList.toArray();
				argsArray[i] = args;
			}
			result = session.batchUpdate(sql, argsArray);
			// The cache is cleared through the first SqlInfo, whatever the returned update counts
			// are.
			MyBatisTableCache.clearTableCache(sqlInfos[0]);
		}
		return result;
	}

	public void close() {
		session.close();
	}

	public void beginTrans() {
		session.beginTrans();
	}

	public void commitTrans() {
		session.commitTrans();
	}

	public void rollbackTrans() {
		session.rollbackTrans();
		// Rows cached inside the transaction may never have been committed, so none outlive it.
		MyBatisTableCache.clearCache();
	}

	public Connection connection() {
		return session.connection();
	}

	public int getDataBaseType() {
		return session.getDataBaseType();
	}
}
