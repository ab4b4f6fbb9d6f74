/*
 * Rebuilds mb_user with the same three rows so that each test starts from known data.
 */
package com.jalvirex.base.mybatis;

import com.jalvirex.base.jdbc.JdbcTemplate;

/**
 * The table mb_user with the rows (1, ann, 20), (2, bob, 30), (3, cat, 40).
 */
public class UserTable {

	public static void reset() {
		JdbcTemplate template = new JdbcTemplate();
		template.update("drop table if exists mb_user", null);
		template.update("create table mb_user (id int primary key, name varchar(20), age int, created timestamp)", null);
		// created is left null in all three rows. The insert test relies on this to find its
		// single new row.
		template.update("insert into mb_user(id, name, age) values (1, 'ann', 20), (2, 'bob', 30), (3, 'cat', 40)", null);
	}
}
