/*
 * Unchecked wrapper, so JDBC failures pass up without throws clauses.
 */
package com.jalvirex.base.jdbc.exception;

/**
 * 数据库访问异常, 包装SQLException
 */
public class JdbcException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JdbcException(Throwable cause) {
		super(cause);
	}
}
