/*
 * One page of a query: the requested page number and page size, the total row count, and the rows
 * of that page, as filled in by Session.queryPage.
 */
package com.jalvirex.base.jdbc;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询结果: 当前页的数据与总记录数
 */
public class DBPage {

	private int curPage;

	private int numPerPage;

	private int totalRows;

	/**
	 * Starts as an empty list, so getData is never null unless setData is passed null.
	 */
	private List<DataRow> data = new ArrayList<DataRow>();

	public DBPage(int curPage, int numPerPage) {
		this.curPage = curPage;
		this.numPerPage = numPerPage;
	}

	public int getCurPage() {
		return curPage;
	}

	public int getNumPerPage() {
		return numPerPage;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public List<DataRow> getData() {
		return data;
	}

	public void setData(List<DataRow> data) {
		this.data = data;
	}
}
