/*
 * Builds MyBatis XML statements for a table from its live column metadata, and also offers small
 * helpers for SQL text, ids and dates. getMyBatisSQL opens a connection for the given datasource,
 * or the default connection when that is empty. getTableColumns reads the column names, and
 * createMyBatisSQL turns them into a select, update, insert or delete element. Only select and
 * update text is then re-parsed and pretty-printed by formatXml. Errors while reading metadata or
 * formatting are logged, not thrown, so callers get an empty list or an empty string instead of an
 * exception.
 */
package com.jalvirex.base.mybatis.v2.sql;

import com.jalvirex.base.jdbc.connection.ConnManager;
import com.jalvirex.base.service.SequenceGenerator;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * 描述： mybatis在SQL初始化时使用的服务<br>
 */
public class MyBatisSQLHelper {
	private static Logger logger = Logger.getLogger(MyBatisSQLHelper.class);

	/**
	 * 对字段名称做SQL转义后按分隔符拆分
	 *
	 * @param list 字段名称
	 * @param seperators 分隔符，如逗号、空格
	 * @return 分隔后的字段名称集合
	 */
	public static String[] split(String list, String seperators) {
		// escapeSql doubles each single quote, so a'b becomes a''b before StringHelper.split cuts
		// the text at the separators.
		list = StringEscapeUtils.escapeSql(list);
		return StringHelper.split(list, seperators);
	}

	/**
	 * 排序SQL
	 * @param sort 排序字段
	 * @param order 排序方式
	 * @return 排序后SQL
	 */
	public static String orderByFilter(String sort, String order) {
		// 只保留字段名、点号、逗号与空白，防止注入
		sort = sort.replaceAll("[^\\w.,\\s]", "");
		order = order.replaceAll("[^\\w.,\\s]", "");
		// Any character other than a letter, digit, underscore, dot, comma or whitespace is
		// dropped. For example, sort "name;--" and order "desc" give "name desc". Both arguments
		// must be non-null.
		return sort + " " + order;
	}

	/**
	 * 获得去掉"-"的UUID
	 * @return UUID字符串
	 */
	public static String getUUID() {
		// The UUID text has 36 characters, four of them hyphens. Removing the hyphens leaves 32
		// hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 获取下一个序列值
	 * @param id
	 * @param name
	 * @return 序列值
	 */
	public static String getNextSequence(String id, String name) {
		return SequenceGenerator.getInstance().getNextSequence(id, name);
	}

	/**
	 * 获得当前时间
	 * @return 格式化后的当前时间
	 */
	public static String getCurrentDate() {
		return DateHelper.formatDate(new Date());
	}

	/**
	 * 获得当前时间
	 * @param format 时间格式
	 * @return 格式化后的当前时间
	 */
	public static String getCurrentDate(String format) {
		return DateHelper.formatDate(new Date(), format);
	}

	/**
	 * mybatis sql 生成方法
	 *
	 * @param tableName SQL的表名
	 * @param sqlType SQL类型.有select，insert，update，delete四中类型
	 * @param datasource 平台WEB配置中定义的数据源
	 * @return 生成实现mybatis的SQL XML片段
	 */
	public static String getMyBatisSQL(String tableName, String sqlType,String datasource) {

		// If the metadata cannot be read, the list comes back empty, and createMyBatisSQL then
		// needs at least one column to build select, insert or delete.
		List<String>  fields = getTableColumns(datasource, tableName);
		return createMyBatisSQL(tableName, sqlType, fields);
	}

	/**
	 * <p>
	 * 描述： mybatis sql 生成方法<br>
	 * </p>
	 *
	 * @param tableName SQL的表名
	 * @param sqlType SQL类型.有select，insert，update，delete四中类型
	 * @return 生成实现mybatis的SQL XML片段
	 */
	public static String getMyBatisSQL(String tableName, String sqlType) {
		// A null datasource fails the isNotEmpty check in getTableColumns, so the default
		// connection is used.
		return getMyBatisSQL(tableName, sqlType, null);
	}

	/**
	 * 获得表字段集合
	 * @param datasource 平台WEB配置中定义的数据源
	 * @param tableName SQL的表名
	 * @return 返回表字段集合
	 */
	private static List<String> getTableColumns(String datasource,String tableName) {
		List<String> fields = new ArrayList<String>();
		DatabaseMetaData metaData = null;
		Connection conn = null;
		try {
			if(StringHelper.isNotEmpty(datasource)){
				conn = ConnManager.getConnection(datasource);
			}else{
				conn  = ConnManager.getConnection();
			}
			// Only code 1, Oracle, changes behaviour here. Every other product uses the table name
			// exactly as given.
			int dataBaseType = getDataBaseType(conn);
			// Oracle 的表名需大写
			if (1 == dataBaseType) {
				// Oracle stores unquoted identifiers in upper case, and getColumns matches the
				// name pattern against that stored form.
				tableName = tableName.toUpperCase();
			}
			metaData = conn.getMetaData();
			// Null catalog and schema do not narrow the search, so a table name present in several
			// schemas can report the same column more than once. The contains check keeps each
			// name once, in first-seen order.
			ResultSet rs = metaData.getColumns(null, null, tableName, "%");
			while (rs.next()) {
				String columnName = rs.getString("COLUMN_NAME");
				if (!fields.contains(columnName)) {
					fields.add(columnName);
				}
			}
			if (fields.isEmpty()) {
				// The catch below catches this exception, so it only produces a log entry and the
				// method still returns the empty list.
				throw new RuntimeException("[" + tableName + "]\u4e0d\u5b58\u5728\u6216\u8005 COLUMN_NAME \u4e3a\u7a7a\uff01");
			}
		} catch (Exception ex) {
			logger.error("\u83b7\u53d6\u6570\u636e\u5e93MetaData\u51fa\u9519", ex);
		} finally {
			// The connection is closed on every path, including after a logged failure.
			ConnManager.close(conn);
		}
		return fields;
	}

	/**
	 * 获取数据库类型
	 *
	 * @param conn 数据库连接
	 * @return 返回数据库类型：1 Oracle，2 MySQL，3 SQL Server，4 DB2，5 PostgreSQL，0 其它
	 */
	private static int getDataBaseType(Connection conn) {
		int databaseType = 0;

		try {
			// The product name is compared case-insensitively against fixed names. Any other
			// product, or an error while reading metadata, yields 0.
			String dataBaseTypeStr = conn.getMetaData().getDatabaseProductName();

			if (dataBaseTypeStr.equalsIgnoreCase("oracle")) {
				databaseType = 1;
			} else if (dataBaseTypeStr.equalsIgnoreCase("MySQL")) {
				databaseType = 2;
			} else if (dataBaseTypeStr.equalsIgnoreCase("Microsoft SQL Server")) {
				databaseType = 3;
			} else if (dataBaseTypeStr.equalsIgnoreCase("DB2")) {
				databaseType = 4;
			} else if (dataBaseTypeStr.equalsIgnoreCase("PostgreSQL")) {
				databaseType = 5;
			} else {
				databaseType = 0;
			}
		} catch (Exception ex) {
			logger.error("\u8bbe\u7f6e\u6570\u636e\u5e93\u7c7b\u578b\u51fa\u9519", ex);
		}
		return databaseType;
	}

	/**
	 * <p>
	 * 描述： 根据表名，SQL类型和字段name生成mybatis SQL XML<br>
	 * </p>
	 *
	 * @param table SQL的表名
	 * @param sqlType SQL类型.有select，insert，update，delete四中类型
	 * @param list 字段名称
	 * @return 返回SQL XML 字符串
	 */
	private static String createMyBatisSQL(String table, String sqlType, List list) {
		String myBatisSQL = "";
		StringBuilder builder = new StringBuilder();
		// Table and column names are lower-cased in the generated XML. For example, column USER_ID
		// appears as t.user_id and #{user_id}.
		table = table.toLowerCase();
		if ("select".equals(sqlType)) {
			String select = "";
			String condition = "";

			for (int i = 0; i < list.size(); i++) {
				String column = (String) list.get(i);
				column = column.toLowerCase();
				select = select + "," + column;

				// Each column becomes an optional filter that applies only when its parameter is
				// neither null nor ''. The enclosing MyBatis where element drops the leading "and"
				// of the first filter that survives.
				condition = condition + " <if test=\"" + column + "!= null and " + column + "!=''\">and t." + column + "= #{" + column
						+ "}</if>";
			}
			// This drops the leading comma. For columns ID and NAME, select goes from ",id,name"
			// to "id,name".
			select = select.substring(1);
			builder.append("<select tables=\"").append(table).append("\" >");
			builder.append(" select ").append(select).append(" from ").append(table).append(" t ");
			builder.append(" <where> ");
			builder.append(condition).append("</where></select>");
			myBatisSQL = formatXml(builder.toString());
		} else if ("update".equals(sqlType)) {
			String condition = "";
			String firstColumn = "";
			for (int i = 0; i < list.size(); i++) {
				String column = (String) list.get(i);
				column = column.toLowerCase();
				// The first column returned by the metadata becomes the key in the where clause.
				if (i == 0) {
					firstColumn = column;
				}
				// Each assignment ends with a comma, and the MyBatis set element removes the last
				// one. With columns id and name and only name supplied, the result is update user
				// t set t.name= #{name} where id= #{id}.
				condition = condition + " <if test=\"" + column + "!= null and " + column + "!=''\">t." + column + "= #{" + column + "},</if>";
			}
			builder.append("<update  tables=\"").append(table).append("\" >");
			builder.append(" update  ").append(table).append(" t ");
			builder.append(" <set> ");
			builder.append(condition).append("</set>where ").append(firstColumn).append("= #{").append(firstColumn).append("}</update>");
			myBatisSQL = formatXml(builder.toString());
		} else if ("insert".equals(sqlType)) {
			String into = "";
			String values = "";
			for (int i = 0; i < list.size(); i++) {
				String column = (String) list.get(i);
				column = column.toLowerCase();

				into = into + ", \n " + column;

				values = values + ",\n #{" + column + "}";
			}
			// substring(1) removes only the leading comma and keeps the newline-separated lists.
			// Insert and delete text is returned without going through formatXml.
			into = into.substring(1);
			values = values.substring(1);
			builder.append("<insert tables=\"").append(table).append("\" >");
			builder.append("\n insert into ").append(table).append("(").append(into).append("\n) values (").append(values);
			builder.append("\n )\n</insert>");
			myBatisSQL = builder.toString();
		} else if ("delete".equals(sqlType)) {
			// The statement deletes by the first column alone, so the list must hold at least one
			// column.
			String firstColumn = (String) list.get(0);
			firstColumn = firstColumn.toLowerCase();
			builder.append("<delete tables=\"").append(table).append("\" >");
			builder.append("\n delete from ").append(table).append(" where ").append(firstColumn).append("= #{").append(firstColumn)
					.append("} \n</delete>");
			myBatisSQL = builder.toString();
		}
		// Any sqlType other than the four lower-case names returns the empty string.
		return myBatisSQL;
	}

	/**
	 * 将字符串形式的xml格式化为xml格式
	 * @param xml xml字符串
	 * @return 格式化后的xml，出错时返回空字符串
	 */
	private static String formatXml(String xml) {
		String returnValue = "";
		try {
			SAXReader saxReader = new SAXReader();
			// Rejecting DOCTYPE declarations stops the parser from loading external DTDs or
			// entities while it reads the generated text.
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// The text has no XML declaration, so the reader decodes it as UTF-8.
			Document document = saxReader.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));

			OutputFormat format = OutputFormat.createPrettyPrint();
			// The output leaves out the XML declaration, so the result is a bare element fragment.
			format.setSuppressDeclaration(true);
			StringWriter writer = new StringWriter();
			XMLWriter xmlwriter = new XMLWriter(writer, format);
			xmlwriter.write(document);
			returnValue = writer.toString();
			writer.close();
		} catch (SAXException e) {
			logger.error("\u89e3\u6790MyBatisXML\u51fa\u9519",e);
		} catch (DocumentException e) {
			logger.error("\u89e3\u6790MyBatisXML\u51fa\u9519",e);
		} catch (IOException e) {
			logger.error("\u89e3\u6790MyBatisXML\u51fa\u9519",e);
		}
		// The result is the empty string when parsing or writing fails.
		return returnValue;
	}

}
