/*
 * Wraps one JDBC connection and runs parameterised statements on it. Reads go through read, which
 * binds the arguments, caps the rows fetched and turns each row into a value with a RowReader;
 * single-value queries build on first. Every SQLException becomes a JdbcException. Transactions
 * switch auto-commit on this connection, and close hands the connection to ConnManager.
 */
package com.jalvirex.base.jdbc.session;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.connection.ConnManager;
import com.jalvirex.base.jdbc.exception.JdbcException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 持有一个数据库连接的会话, 所有参数都以?绑定; 用完须调用close()
 */
public class Session {

	/**
	 * Position plus one is the code returned by getDataBaseType, so the order here sets those
	 * codes.
	 */
	private static final List<String> DATABASE_NAMES = Arrays.asList("oracle", "mysql", "microsoft sql server", "db2", "postgresql");

	private Connection conn;

	Session(Connection conn) {
		this.conn = conn;
	}

	/**
	 * 读取结果集当前行
	 */
	private interface RowReader<T> {
		T read(ResultSet rs) throws SQLException;
	}

	/**
	 * Keys are column labels, so a select alias becomes the key; when two columns share a label,
	 * the later one wins.
	 */
	private static final RowReader<DataRow> DATA_ROW = rs -> {
		ResultSetMetaData metaData = rs.getMetaData();
		DataRow row = new DataRow();
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			row.set(metaData.getColumnLabel(i), rs.getObject(i));
		}
		return row;
	};

	/**
	 * getInt gives 0 for SQL NULL, so in queryInt a null value and a missing row both give 0.
	 */
	private static final RowReader<Integer> INT = rs -> rs.getInt(1);

	private static final RowReader<Long> LONG = rs -> rs.getLong(1);

	private static final RowReader<String> STRING = rs -> rs.getString(1);

	/**
	 * 从第startRow行(从1开始)起读取rows行, rows不大于0时读取全部
	 */
	private <T> List<T> read(String sql, Object[] args, int startRow, int rows, RowReader<T> reader) {
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			bind(pstmt, args);
			if (rows > 0) {
				// setMaxRows lets the driver stop after the last wanted row, while rows before
				// startRow are still fetched and then skipped by the loop. Example: startRow 3
				// with rows 2 sets the maximum to 4, reads rows 1 to 4 and keeps rows 3 and 4.
				pstmt.setMaxRows(startRow - 1 + rows);
			}
			List<T> list = new ArrayList<T>();
			try (ResultSet rs = pstmt.executeQuery()) {
				for (int i = 1; rs.next(); i++) {
					if (i >= startRow) {
						list.add(reader.read(rs));
					}
				}
			}
			return list;
		} catch (SQLException ex) {
			throw new JdbcException(ex);
		}
	}

	private static void bind(PreparedStatement pstmt, Object[] args) throws SQLException {
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// JDBC parameters start at 1, so args[0] binds the first ?, and null args binds
				// nothing.
				pstmt.setObject(i + 1, args[i]);
			}
		}
	}

	private <T> T first(String sql, Object[] args, T defaultValue, RowReader<T> reader) {
		// Fetches at most one row; an empty result gives defaultValue, so queryInt returns 0 and
		// queryMap returns null when nothing matches.
		List<T> list = read(sql, args, 1, 1, reader);
		return list.isEmpty() ? defaultValue : list.get(0);
	}

	public List<DataRow> query(String sql, Object[] args) {
		return read(sql, args, 1, 0, DATA_ROW);
	}

	public List<DataRow> query(String sql, Object[] args, int rows) {
		return read(sql, args, 1, rows, DATA_ROW);
	}

	public List<DataRow> query(String sql, Object[] args, int startRow, int rows) {
		return read(sql, args, startRow, rows, DATA_ROW);
	}

	/**
	 * 查询第一行, 没有记录时返回null
	 */
	public DataRow queryMap(String sql, Object[] args) {
		return first(sql, args, null, DATA_ROW);
	}

	public DBPage queryPage(String sql, Object[] args, int curPage, int numPerPage) {
		DBPage page = new DBPage(curPage, numPerPage);
		// The count wraps the query as a derived table named t and uses the same arguments, so it
		// counts exactly what the page query would return.
		page.setTotalRows(queryInt("select count(*) from (" + sql + ") t", args));
		// Example: curPage 2 with numPerPage 2 starts at row 3 and takes rows 3 and 4.
		page.setData(read(sql, args, (curPage - 1) * numPerPage + 1, numPerPage, DATA_ROW));
		return page;
	}

	public int queryInt(String sql, Object[] args) {
		return first(sql, args, 0, INT);
	}

	public long queryLong(String sql, Object[] args) {
		return first(sql, args, 0L, LONG);
	}

	public double queryDouble(String sql, Object[] args) {
		return first(sql, args, 0d, rs -> rs.getDouble(1));
	}

	public float queryFloat(String sql, Object[] args) {
		return first(sql, args, 0f, rs -> rs.getFloat(1));
	}

	/**
	 * 查询第一行第一列, 没有记录时返回null
	 */
	public String queryString(String sql, Object[] args) {
		return first(sql, args, null, STRING);
	}

	public int[] queryIntArray(String sql, Object[] args) {
		List<Integer> list = read(sql, args, 1, 0, INT);
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	public long[] queryLongArray(String sql, Object[] args) {
		List<Long> list = read(sql, args, 1, 0, LONG);
		long[] result = new long[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	public String[] queryStringArray(String sql, Object[] args) {
		return read(sql, args, 1, 0, STRING).toArray(new String[0]);
	}

	public int update(String sql, Object[] args) {
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			bind(pstmt, args);
			return pstmt.executeUpdate();
		} catch (SQLException ex) {
			throw new JdbcException(ex);
		}
	}

	/**
	 * 同一语句按每组参数批量执行
	 */
	public int[] batchUpdate(String sql, Object[][] argsArray) {
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			// Each argument set is bound over the previous one before addBatch, and the result
			// holds one count per set, in order.
			for (Object[] args : argsArray) {
				bind(pstmt, args);
				pstmt.addBatch();
			}
			return pstmt.executeBatch();
		} catch (SQLException ex) {
			throw new JdbcException(ex);
		}
	}

	public void beginTrans() {
		try {
			// With auto-commit off, later statements wait for commitTrans or rollbackTrans, and
			// both of those turn auto-commit back on.
			conn.setAutoCommit(false);
		} catch (SQLException ex) {
			throw new JdbcException(ex);
		}
	}

	public void commitTrans() {
		try {
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException ex) {
			throw new JdbcException(ex);
		}
	}

	public void rollbackTrans() {
		try {
			conn.rollback();
			conn.setAutoCommit(true);
		} catch (SQLException ex) {
			throw new JdbcException(ex);
		}
	}

	public Connection connection() {
		return conn;
	}

	public void close() {
		// ConnManager.close skips a null or closed connection, so a second close does nothing.
		ConnManager.close(conn);
	}

	/**
	 * 数据库类型: 1 Oracle, 2 MySQL, 3 SQL Server, 4 DB2, 5 PostgreSQL, 0 其它
	 */
	public int getDataBaseType() {
		try {
			// The lower-cased product name is looked up in the list, and a name not in it gives -1
			// + 1 = 0. Example: PostgreSQL becomes postgresql at index 4, which gives 5.
			return DATABASE_NAMES.indexOf(conn.getMetaData().getDatabaseProductName().toLowerCase()) + 1;
		} catch (SQLException ex) {
			throw new JdbcException(ex);
		}
	}
}
