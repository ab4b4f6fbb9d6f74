/*
 * Shared constants for statement types, requested result shapes and paging request fields, pulled
 * into MyBatisTemplate by static import.
 */
package com.jalvirex.base.mybatis;

/**
 * MyBatis Sql常用用常量定义
 */
public class MyBatisConstants {
    // sql语句类型常量定义
    public static final String SQL_TYPE_SELECT = "SELECT";
    /**
     * execSqlInfo rewrites a plain SELECT into one of these three by the requested result type.
     * The rewritten value is what DBResult.getSqlType later reports.
     */
    public static final String SQL_TYPE_SELECT_PAGE = "SELECT_PAGE";
    public static final String SQL_TYPE_SELECT_LIST = "SELECT_LIST";
    public static final String SQL_TYPE_SELECT_MAP = "SELECT_MAP";
    public static final String SQL_TYPE_UPDATE = "UPDATE";
    public static final String SQL_TYPE_INSERT = "INSERT";
    public static final String SQL_TYPE_DELETE = "DELETE";

    // SQL执行返回结果类型常量定义
    public static final String RESULT_TYPE_PAGE = "page";
    public static final String RESULT_TYPE_LIST = "list";
    public static final String RESULT_TYPE_MAP = "map";

    // 分页input提交DBPage对象界面的字段常量定义
    public static final String FIELDS_CURR_PAGE = "page";
    /**
     * Request map keys read by execSqlInfo for page number and page size. A value read as 0 falls
     * back to page 1 and DEFAULT_ROW_OF_PAGE_COUNT rows.
     */
    public static final String FIELDS_ROW_OF_PAGE = "numPerPage";

    // default param define here
    public static final int DEFAULT_ROW_OF_PAGE_COUNT = 20;

}
