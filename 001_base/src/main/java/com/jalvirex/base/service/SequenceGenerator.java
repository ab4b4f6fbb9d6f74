/*
 * Singleton that asks the database for the next value of a named sequence with select nextval(?),
 * on a session opened and closed for each call, and returns the value as a string.
 */
package com.jalvirex.base.service;

import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;

/**
 * 取数据库序列的下一个值
 */
public class SequenceGenerator {

	private static final SequenceGenerator INSTANCE = new SequenceGenerator();

	private SequenceGenerator() {
	}

	public static SequenceGenerator getInstance() {
		return INSTANCE;
	}

	public String getNextSequence(String name) {
		return nextValue(SessionFactory.getSession(), name);
	}

	public String getNextSequence(String id, String name) {
		return nextValue(SessionFactory.getSession(id), name);
	}

	private String nextValue(Session session, String name) {
		try {
			return session.queryString("select nextval(?)", new Object[] { name });
		} finally {
			// The session is closed in finally, so it closes even when the query fails.
			session.close();
		}
	}
}
