/*
 * Keeps named attributes in a HashMap, and typed reads go through MapHelper.
 */
package com.jalvirex.base.domain;

import com.jalvirex.base.util.MapHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 以Map存放属性的动态模型
 */
public class DynaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> attributes = new HashMap<String, Object>();

	public void set(String name, Object value) {
		attributes.put(name, value);
	}

	public Object getObject(String name) {
		return attributes.get(name);
	}

	public String getString(String name) {
		return MapHelper.getString(attributes, name);
	}

	public int getInt(String name) {
		return MapHelper.getInt(attributes, name);
	}

	/**
	 * Returns the live map rather than a copy, so a change made through it shows in the model, and
	 * a change to the model shows in the map.
	 */
	public Map<String, Object> toMap() {
		return attributes;
	}
}
