/*
 * Runs a parsed SqlInfo statement against a JdbcTemplate and wraps the outcome in a DBResult. The
 * public getResult methods replace a null param map and turn any thrown exception into error
 * -1000. execSqlInfo builds positional arguments from the statement's parameter names, picks a
 * select variant from the requested result type, and dispatches to query, queryMap, queryPage or
 * update. Each of those builds a fresh JdbcTemplate, logs a JdbcException with the SQL and the
 * joined arguments, and rethrows a generic Exception. getSqlInfo supplies the SqlInfo that
 * getResult expects.
 */
package com.jalvirex.base.mybatis;

import static com.jalvirex.base.mybatis.MyBatisConstants.*;
import static com.jalvirex.base.mybatis.SQLParamConstants.*;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.jdbc.exception.JdbcException;
import com.jalvirex.base.mybatis.v2.model.SqlInfo;
import com.jalvirex.base.mybatis.util.MyBatisUtils;
import com.jalvirex.base.mybatis.util.SQLParamManage;
import com.jalvirex.base.util.MapHelper;
import com.jalvirex.base.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * sql解析执行模板类
 * 
 * 
 */
public class MyBatisTemplate {

	private static Logger logger = Logger.getLogger(MyBatisTemplate.class);

	/**
	 * An empty id selects the no-argument JdbcTemplate constructor. The same id is passed to
	 * sequence lookups.
	 */
	private String sourceId = "";

	/**
	 * 缺省构造函数
	 */
	public MyBatisTemplate() {

	}

	/**
	 * 构造函数
	 * 
	 * @param sourceId
	 *            数据源标识
	 */
	public MyBatisTemplate(String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * Builds a new JdbcTemplate on every call instead of keeping one in a field.
	 */
	private JdbcTemplate getJdbcTemplate() {
		if (StringHelper.isEmpty(this.sourceId)) {
			return new JdbcTemplate();
		} else {
			return new JdbcTemplate(this.sourceId);
		}
	}

	/**
	 * 执行sql语句，当sql语句是select语句时，默认返回结果类型为List<DataRow>
	 * 
	 * @param sqlInfo
	 *            sql对象信息
	 * @param param
	 *            数据参数对象
	 * @return 语句执行后返回的结果封装对象
	 */
	public DBResult getResult(SqlInfo sqlInfo, Map param) {
		// Defaults to list results, so a select through this overload is reported as SELECT_LIST.
		return this.getResult(sqlInfo, param, RESULT_TYPE_LIST);
	}

	/**
	 * 执行sql语句,当sql语句是select语句时，默认返回List<DataRow>
	 * 
	 * @param sqlInfo
	 *            sql对象信息
	 * @param param
	 *            数据参数对象
	 * @param resultType
	 *            sql执行结果接收类型
	 * @return
	 * @throws Exception
	 */
	private DBResult execSqlInfo(SqlInfo sqlInfo, Map param, String resultType)
			throws Exception {
		DBResult result = null;
		if (sqlInfo != null) {
			String sql = sqlInfo.getSql();
			String sqlType = sqlInfo.getSqlType();
			List argList = new ArrayList();
			List<String> parameters = sqlInfo.getParamNameList();
			// Keeps the value of the last seq parameter, which an INSERT result reports. It stays
			// null when the statement has no seq parameter.
			String lastSeqVal = null;
			// Zero-based position of the current parameter. It is passed to getexecSqlModeSql when
			// a list parameter rewrites the SQL.
			int times = 0;
			for (String parameter : parameters) {
				Object paramValue = null;
				List<Object> list = null;
				// Names starting with "$" are system parameters. If getParamInfo gives anything
				// but two parts, or an unknown type, the full name is looked up in param like an
				// ordinary name.
				if (parameter.startsWith(SYS_PARAM_PREFIX)) {
					String[] paramInfo = SQLParamManage.getParamInfo(parameter);
					if (paramInfo != null && paramInfo.length == 2) {
						// Lowercased so the type matches the lowercase constants regardless of how
						// it was written in the SQL.
						String paramType = paramInfo[0].toLowerCase();
						String value = paramInfo[1];
						if (SYS_PARAM_APPEND.equals(paramType)) {
							paramValue = SQLParamManage.getAppendParamValue(
									param, value);
						} else if (SYS_PARAM_SEQ.equals(paramType)) {
							// The chained assignment both binds the sequence value and records it
							// for an INSERT result.
							paramValue = lastSeqVal = SQLParamManage.getSeqParamValue(
									sourceId, value);
						} else if (SYS_PARAM_CURRDATE.equals(paramType)
								|| SYS_PARAM_SHORT_CURRDATE.equals(paramType)
								|| SYS_PARAM_LONG_CURRDATE.equals(paramType)) {
							paramValue = SQLParamManage
									.getCurrDateParamValue(paramType);
						} else if (SYS_PARAM_SQL_CURRDATE.equals(paramType)) {
							paramValue = SQLParamManage.getSqlDateParamValue();
						} else if (SYS_PARAM_APPEND_LIST_STRING
								.equals(paramType)) {
							// A list parameter rewrites the SQL text and expands into several
							// arguments. paramValue stays null so the list branch below adds them.
							list = SQLParamManage.getAppendParamListValue(
									param, value);
							sql = SQLParamManage.getexecSqlModeSql(times, sql,
									list);
						} else {
							paramValue = MapHelper.getString(param, parameter);
						}
					} else {
						paramValue = MapHelper.getString(param, parameter);
					}
				} else {
					paramValue = MapHelper.getString(param, parameter);
				}
				// A null value becomes an empty string, so every parameter still adds at least one
				// argument. An empty list also adds a single empty string.
				if (paramValue != null) {
					argList.add(paramValue);
				} else {
					if (list != null && list.size() > 0) {
						argList.addAll(list);
					} else {
						argList.add("");
					}
				}
				times++;
			}

			// Unknown or null result types fall through to the list variant.
			if (SQL_TYPE_SELECT.equals(sqlType)) {
				if (RESULT_TYPE_PAGE.equals(resultType)) {
					sqlType = SQL_TYPE_SELECT_PAGE;
				} else if (RESULT_TYPE_MAP.equals(resultType)) {
					sqlType = SQL_TYPE_SELECT_MAP;
				} else {
					sqlType = SQL_TYPE_SELECT_LIST;
				}
			}

			if (SQL_TYPE_SELECT_PAGE.equals(sqlType)) {
				int curPage = MapHelper.getInt(param, FIELDS_CURR_PAGE);
				// When both paging fields read as 0, page 1 with 20 rows per page is requested.
				curPage = (curPage == 0 ? 1 : curPage);// 默认等于1
				int numPerPage = MapHelper.getInt(param, FIELDS_ROW_OF_PAGE);
				numPerPage = (numPerPage == 0 ? DEFAULT_ROW_OF_PAGE_COUNT
						: numPerPage);
				DBPage dbPage = this.queryPage(sql, argList.toArray(), curPage,
						numPerPage);
				// A null DBPage leaves result null, so getResult can return null for a select. The
				// list and map branches behave the same way.
				if (dbPage != null) {
					result = new DBResult();
					result.setErrorNo(0);
					result.setSqlType(sqlType);
					result.setPageData(dbPage);
				}
			} else if (SQL_TYPE_SELECT_LIST.equals(sqlType)) {
				List dataList = null;
				// A positive "queryNum" caps the row count through the three-argument query. Zero
				// or negative runs the query without a limit.
				int num = MapHelper.getInt(param, "queryNum");
				if (num > 0) {
					dataList = this.query(sql, argList.toArray(), num);
				} else {
					dataList = this.query(sql, argList.toArray());
				}
				if (dataList != null) {
					result = new DBResult();
					result.setErrorNo(0);
					result.setSqlType(sqlType);
					result.setResults(dataList);
				}
			} else if (SQL_TYPE_SELECT_MAP.equals(sqlType)) {
				DataRow dataRow = this.queryMap(sql, argList.toArray());
				if (dataRow != null) {
					result = new DBResult();
					result.setErrorNo(0);
					result.setSqlType(sqlType);
					// The single row is stored through setResults(DataRow), so DBResult.getData
					// returns it.
					result.setResults(dataRow);
				}
			} else if (SQL_TYPE_INSERT.equals(sqlType)) {
				// INSERT, UPDATE and DELETE all run through update. Only INSERT also carries the
				// sequence value.
				int number = this.update(sql, argList.toArray());
				result = new DBResult();
				result.setErrorNo(0);
				result.setUpdateNumber(number);
				result.setSqlType(sqlType);
				result.setLastSeqVal(lastSeqVal);
			} else if (SQL_TYPE_UPDATE.equals(sqlType)) {
				int number = this.update(sql, argList.toArray());
				result = new DBResult();
				result.setErrorNo(0);
				result.setUpdateNumber(number);
				result.setSqlType(sqlType);
			} else if (SQL_TYPE_DELETE.equals(sqlType)) {
				int number = this.update(sql, argList.toArray());
				result = new DBResult();
				result.setErrorNo(0);
				result.setUpdateNumber(number);
				result.setSqlType(sqlType);
			} else {
				// An unmatched type returns error -1 naming the type, without throwing.
				result = new DBResult();
				result.setErrorNo(-1);
				result.setErrorInfo("无效的sql类型[" + sqlType + "]");
			}
		} else {
			// A null SqlInfo is reported as error -1, so the catch block in getResult is not
			// reached for it.
			result = new DBResult();
			result.setErrorNo(-1);
			result.setErrorInfo("解析的sql语句为空");
		}
		return result;
	}

	/**
	 * 获取sql语句对象
	 * 
	 * @param sqlId
	 *            sql语句唯一标识
	 * @param param
	 *            sql语句模板替换的对象
	 * @return sql语句对象
	 */
	public SqlInfo getSqlInfo(String sqlId, Map param) {
		// The param map is handed to MyBatisUtils as the template substitution input when the
		// statement is resolved.
		return MyBatisUtils.getSqlInfo(sqlId, param);
	}

	/**
	 * 执行sql语句
	 * 
	 * @param sqlInfo
	 *            sql对象信息
	 * @param param
	 *            数据参数对象
	 * @param resultType
	 *            接收结果的类型
	 * @return
	 */
	public DBResult getResult(SqlInfo sqlInfo, Map param, String resultType) {
		DBResult result = null;
		try {
			if (param == null) {
				// Replaced with an empty map so the MapHelper lookups in execSqlInfo always
				// receive a map.
				param = new HashMap();
			}
			result = this.execSqlInfo(sqlInfo, param, resultType);
		} catch (Exception ex) {
			logger.error("执行sql语句[" + sqlInfo.getSql() + "]报错，错误原因：", ex);
			result = new DBResult();
			// -1000 marks a thrown failure, as distinct from the -1 results that execSqlInfo
			// returns without throwing.
			result.setErrorNo(-1000);
			result.setErrorInfo("执行数据库异常");
		}
		return result;
	}

	/**
	 * 执行查询sql语句方法
	 * 
	 * @param sql
	 *            查询Sql语句v
	 * @param num
	 *            限制查询结果大小
	 * @param args
	 *            sql语句中的?对应的参数
	 * @return
	 * @throws Exception
	 */
	private List query(String sql, Object[] args, int num) throws Exception {
		try {
			return this.getJdbcTemplate().query(sql, args, num);
		} catch (JdbcException ex) {
			logger.error("执行sql语句[" + sql + "]报错，参数信息[" + this.getArgsStr(args)
					+ "]，错误原因：", ex);
			// The JdbcException is only logged, not chained, so callers see just this generic
			// message.
			throw new Exception("执行数据库异常");
		}
	}

	/**
	 * 执行查询sql语句方法
	 * 
	 * @param sql
	 *            查询Sql语句
	 * @param args
	 *            sql语句中的?对应的参数
	 * @return
	 * @throws Exception
	 */
	private List query(String sql, Object[] args) throws Exception {
		try {
			return this.getJdbcTemplate().query(sql, args);
		} catch (JdbcException ex) {
			logger.error("执行sql语句[" + sql + "]报错，参数信息[" + this.getArgsStr(args)
					+ "]，错误原因：", ex);
			throw new Exception("执行数据库异常");
		}
	}

	/**
	 * 执行单行记录的查询sql语句方法
	 * 
	 * @param sql
	 *            查询Sql语句
	 * @param args
	 *            sql语句中的?对应的参数
	 * @return
	 * @throws Exception
	 */
	public DataRow queryMap(String sql, Object[] args) throws Exception {
		try {
			return this.getJdbcTemplate().queryMap(sql, args);
		} catch (JdbcException ex) {
			logger.error("执行sql语句[" + sql + "]报错，参数信息[" + this.getArgsStr(args)
					+ "]，错误原因：", ex);
			throw new Exception("执行数据库异常");
		}
	}

	/**
	 * 执行insert，update，delete语句的方法
	 * 
	 * @param sql
	 *            数据库语句
	 * @param args
	 *            sql语句中的?对应的参数
	 * @return 语句执行后的影响的记录数
	 * @throws Exception
	 */
	private int update(String sql, Object[] args) throws Exception {
		try {
			return this.getJdbcTemplate().update(sql, args);
		} catch (JdbcException ex) {
			logger.error("执行sql语句[" + sql + "]报错，参数信息[" + this.getArgsStr(args)
					+ "]，错误原因：", ex);
			throw new Exception("执行数据库异常");
		}
	}

	/**
	 * 执行查询带分页的sql语句
	 * 
	 * @param sql
	 *            语句
	 * @param curPage
	 *            当前页
	 * @param numPerPage
	 *            每页返回记录数
	 * @param args
	 *            参数
	 * @return
	 * @throws Exception
	 */
	private DBPage queryPage(String sql, Object[] args, int curPage,
			int numPerPage) throws Exception {
		try {
			return this.getJdbcTemplate().queryPage(sql, args, curPage,
					numPerPage);
		} catch (JdbcException ex) {
			logger.error("执行sql语句[" + sql + "]报错，参数信息[" + this.getArgsStr(args)
					+ "]，错误原因：", ex);
			throw new Exception("执行数据库异常");
		}
	}

	/**
	 * 根据sql语句中的参数数组返回字符串信息
	 * 
	 * @param args
	 *            sql语句中的?对应的参数
	 * @return
	 */
	private String getArgsStr(Object[] args) {
		StringBuilder builder = new StringBuilder();
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// Example: args ["a", 5, null] give "a|5|null", with no separator after the last
				// element.
				builder.append(String.valueOf(args[i]));
				if (i < args.length - 1) {
					builder.append("|");
				}
			}
		}
		return builder.toString();
	}
}
