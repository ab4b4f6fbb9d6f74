/*
 * Wraps a new ConnManager connection in a new Session, which the caller must close.
 */
package com.jalvirex.base.jdbc.session;

import com.jalvirex.base.jdbc.connection.ConnManager;

/**
 * 创建持有一个数据库连接的Session
 */
public class SessionFactory {

	public static Session getSession() {
		return new Session(ConnManager.getConnection());
	}

	public static Session getSession(String id) {
		return new Session(ConnManager.getConnection(id));
	}
}
