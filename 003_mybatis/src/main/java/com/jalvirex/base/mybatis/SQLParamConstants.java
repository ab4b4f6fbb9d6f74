package com.jalvirex.base.mybatis;

/**
 * 框架约定的sql参数值常量设置
 * 
 * 
 */
public class SQLParamConstants {

	/**
	 * sql中的参数的固定前缀
	 */
	public static final String SYS_PARAM_PREFIX = "$";

	/**
	 * 拼接字符串的参数系统参数
	 */
	public static final String SYS_PARAM_APPEND = "append";

	/**
	 * sql序列的系统参数
	 */
	public static final String SYS_PARAM_SEQ = "seq";

	/**
	 * 当前日期系统参数
	 */
	public static final String SYS_PARAM_CURRDATE = "currdate";

	/**
	 * 短日期类型的系统参数
	 */
	public static final String SYS_PARAM_SHORT_CURRDATE = "shortcurrdate";

	/**
	 * 长日期类型的系统参数
	 */
	public static final String SYS_PARAM_LONG_CURRDATE = "longcurrdate";

	/**
	 * sql语句中sysdate类型参数
	 */
	public static final String SYS_PARAM_SQL_CURRDATE = "sqlcurrdate";

	/**
	 * 用于多个逗号分隔的参数字符串的转换处理
	 */
	public static final String SYS_PARAM_APPEND_LIST_STRING = "sqllist";
}
