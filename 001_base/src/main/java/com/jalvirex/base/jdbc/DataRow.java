/*
 * Map from column label to value for one row; set is put without the return value.
 */
package com.jalvirex.base.jdbc;

import java.util.HashMap;

/**
 * 一行数据, 以列名为key
 */
public class DataRow extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public void set(String name, Object value) {
		put(name, value);
	}
}
