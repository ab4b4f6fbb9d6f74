/*
 * Opens a new JDBC connection through DriverManager on every call, reading the URL, user and
 * password from Configuration under the data source's prefix, and closes connections without
 * throwing.
 */
package com.jalvirex.base.jdbc.connection;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.exception.JdbcException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库连接管理, 数据源X的连接信息取自Configuration的datasource.X.url、username、password
 */
public class ConnManager {

	private static Logger logger = LoggerFactory.getLogger(ConnManager.class);

	private static final String DEFAULT_ID = "default";

	public static Connection getConnection() {
		return getConnection(DEFAULT_ID);
	}

	public static Connection getConnection(String id) {
		// For id "pg" the keys read are datasource.pg.url, datasource.pg.username and
		// datasource.pg.password.
		String prefix = "datasource." + id + ".";
		try {
			return DriverManager.getConnection(Configuration.getString(prefix + "url"),
					Configuration.getString(prefix + "username"), Configuration.getString(prefix + "password"));
		} catch (SQLException ex) {
			throw new JdbcException(ex);
		}
	}

	public static void close(Connection conn) {
		try {
			// A null or already closed connection is skipped, and a failed close is logged, not
			// thrown.
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		} catch (SQLException ex) {
			logger.error("", ex);
		}
	}
}
