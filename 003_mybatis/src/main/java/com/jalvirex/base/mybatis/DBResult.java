/*
 * Holds the outcome of one executed SQL statement as entries in the inherited DynaModel key/value
 * store, with each getter/setter pair bound to one fixed key. The constructor stores error number
 * 0, so a new result reads as success until setErrorNo changes it. Select rows are kept under one
 * key as a List. getResults converts a list of plain Maps into DataRows and stores the converted
 * list back, and getData builds on it to return the first row. Page results sit under a separate
 * key and are read back only as a DBPage.
 */
package com.jalvirex.base.mybatis;

import com.jalvirex.base.domain.DynaModel;
import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * sql执行后得到的结果对象
 */
public class DBResult extends DynaModel {

	private static Logger logger = Logger.getLogger(DBResult.class);

	/**
	 * Key names in the underlying map. A getter and its setter must use the same constant, or a
	 * value written by one is invisible to the other.
	 */
	private static final String ERROR_NO = "error_no";

	private static final String ERROR_INFO = "error_info";

	private static final String RESULTS = "results";

	private static final String PAGE_RESULTS = "page_results";

	private static final String EXEC_SQL_TYPE = "sql_type";

	private static final String UPDATE_NUMBER = "update_number";

	private static final String SEQUENCE_VALUE = "sequence_value";

	public DBResult() {
		// Default success code. The error paths in MyBatisTemplate overwrite it with -1 or -1000.
		this.setErrorNo(0);
	}

	/**
	 * 设置错误编号
	 * 
	 * @param errorNo
	 */
	public void setErrorNo(int errorNo) {
		this.set(ERROR_NO, errorNo);
	}

	/**
	 * 获取错误编号
	 * 
	 * @return
	 */
	public int getErrorNo() {
		return this.getInt(ERROR_NO);
	}

	/**
	 * 设置错误信息
	 * 
	 * @param errorInfo
	 */
	public void setErrorInfo(String errorInfo) {
		this.set(ERROR_INFO, errorInfo);
	}

	/**
	 * 获取错误信息
	 * 
	 * @return
	 */
	public String getErrorInfo() {
		return this.getString(ERROR_INFO);
	}

	/**
	 * 设置sql语句类型
	 * 
	 * @param sqlType
	 */
	public void setSqlType(String sqlType) {
		this.set(EXEC_SQL_TYPE, sqlType);
	}

	/**
	 * 获取sql语句类型
	 * 
	 * @return
	 */
	public String getSqlType() {
		return this.getString(EXEC_SQL_TYPE);
	}

	/**
	 * 返回update更新的数据记录条数
	 * 
	 * @param number
	 */
	public void setUpdateNumber(int number) {
		this.set(UPDATE_NUMBER, number);
	}

	/**
	 * 返回update更新的数据记录条数
	 * 
	 * @return
	 */
	public int getUpdateNumber() {
		return this.getInt(UPDATE_NUMBER);
	}

	/**
	 * 返回insert返回的sql序列值
	 * 
	 * @param sqlValue
	 */
	public void setLastSeqVal(String sqlValue) {
		this.set(SEQUENCE_VALUE, sqlValue);
	}

	/**
	 * 返回insert返回的sql序列值
	 * 
	 * @return
	 */
	public String getLastSeqVal() {
		return this.getString(SEQUENCE_VALUE);
	}

	/**
	 * 设置select语句返回的结果集
	 * 
	 * @param dataRow
	 */
	public void setResults(DataRow dataRow) {
		// Wraps a single row in a one-element list, so getResults and getData treat single-row and
		// multi-row selects the same way.
		List results = new ArrayList();
		results.add(dataRow);
		this.setResults(results);
	}

	/**
	 * 设置select语句返回的结果集
	 * 
	 * @param results
	 */
	public void setResults(List results) {
		this.set(RESULTS, results);
	}

	/**
	 * 获取select语句返回的结果集
	 * 
	 * @return
	 */
	public List getResults() {
		Object value = this.getObject(RESULTS);
		// A null value is not an instance of List either. A result carrying only page data or an
		// update count therefore logs an error here and returns null.
		if (value instanceof List) {
			List resultList = (List) value;
			// An empty list returns null, not the empty list. Callers must null-check even after a
			// select that succeeded with no rows.
			if (resultList != null && resultList.size() > 0) {
				Object firstRow = resultList.get(0);
				// Only the first row is inspected. If it is a DataRow the whole list is returned
				// unchanged.
				if (firstRow instanceof DataRow) {
					return resultList;
				} else {
					List tempList = new ArrayList();
					Iterator iter = resultList.iterator();
					while (iter.hasNext()) {
						Object row = iter.next();
						// Rows that are not Maps are dropped, so the converted list can be shorter
						// than the stored one.
						if (row instanceof Map) {
							DataRow dataRow = new DataRow();
							dataRow.putAll((Map) row);
							tempList.add(dataRow);
						}
					}
					// Clearing empties the original list in place for anyone still holding it.
					// Storing the converted list means later calls take the DataRow path directly.
					resultList.clear();
					resultList = null;
					this.setResults(tempList);
					return tempList;
				}
			} else {
				return null;
			}
		} else {
			logger.error("返回的不是List类型!!!!!!!!!!!!!!!");
			return null;
		}
	}

	/**
	 * 当select语句返回的是单条记录时，返回结果
	 * 
	 * @return
	 */
	public DataRow getData() {
		// Goes through getResults, so Map rows are converted and stored before the first element
		// is taken. An absent or empty result yields an empty DataRow rather than null.
		List list = this.getResults();
		if (list != null && list.size() > 0) {
			Object data = list.get(0);
			if (data instanceof DataRow) {
				return (DataRow) data;
			} else if (data instanceof Map) {
				DataRow dataRow = new DataRow();
				dataRow.putAll((Map) data);
				return dataRow;
			} else {
				logger.error("返回的不是DataRow类型!!!!!!!!!!!!!!!");
				return new DataRow();
			}
		}
		return new DataRow();
	}

	/**
	 * 设置分页语句DBPage对象
	 * 
	 * @param dbPage
	 */
	public void setPageData(DBPage dbPage) {
		this.set(PAGE_RESULTS, dbPage);
	}

	/**
	 * 获取分页语句的结果集
	 */
	public DBPage getPageData() {
		Object value = this.getObject(PAGE_RESULTS);
		// Returns null when nothing, or something other than a DBPage, was stored, for example on
		// a list or update result.
		if (value instanceof DBPage) {
			return (DBPage) value;
		} else {
			logger.error("返回的不是DBPage类型!!!!!!!!!!!!!!!");
			return null;
		}
	}
}
