package com.jalvirex.base.mybatis.v2.sql;

import com.jalvirex.base.mybatis.v2.model.SqlInfo;

import java.util.Map;

/**
 * 描述： mybatis平台实现类<br>
 */
public class MyBatisPlatManager extends MyBatisConfigParser {

	/**
	 * 根据sqlId缓存实现
	 * @param sqlId sql的唯一标识，不能重复
	 * @param sqlXml MyBatis的XML SQL内容
	 * @return 成功返回true，否则返回false
	 */
	public static boolean setMyBatisSql(String sqlId, String sqlXml) {
		return setMyBatisSql(sqlId, sqlXml, null);
	}

	/**
	 * 根据sqlId缓存实现
	 * @param sqlId sql的唯一标识，不能重复
	 * @param sqlXml MyBatis的XML SQL内容
	 * @param datasource 平台配置中数据源标识
	 * @return 成功返回true，否则返回false
	 */
	public static boolean setMyBatisSql(String sqlId, String sqlXml, String datasource){
		boolean isSuccess = false;

		MyBatisSqlInfo batisSqlInfo = parseMyBatisXml(sqlXml, datasource);
		// Only a parsed result with a SQL source is cached; otherwise the id keeps its previous
		// entry, if any, and false is returned.
		if(batisSqlInfo != null && batisSqlInfo.getSqlSource() != null){
			// An existing entry under the same sqlId is replaced, so ids must be unique across all
			// callers.
			getCache().put(sqlId, batisSqlInfo);
			isSuccess = true;
		}

		return isSuccess;
	}

	/**
	 * 根据查询条件与mybatis sql xml生成SQL对象，对象包含PrepareStatement SQL语句与参数
	 * @param sqlXml MyBatis的XML SQL内容
	 * @param param  查询条件参数Map或bean
	 * @param datasource 平台配置中数据源标识
	 * @return 返回SqlInfo对象，对象包含PrepareStatement SQL语句与参数
	 */
	public static SqlInfo getSqlInfo(String sqlXml, Map param, String datasource) {
		SqlInfo sqlInfo = null;
		// The XML is parsed again on every call and nothing is cached; use setMyBatisSql plus
		// getSqlInfo(sqlId, param) for repeated statements.
		MyBatisSqlInfo myBatisSqlInfo = parseMyBatisXml(sqlXml, datasource);
		if(myBatisSqlInfo != null){
			sqlInfo =  assembleSqlInfo(param, myBatisSqlInfo);
		}else{
			throw new RuntimeException("\u672a\u89e3\u6790\u6210\u529fmybatis xml,"+sqlXml);
		}
		return sqlInfo;
	}

	/**
	 * 适用于已使用{@link MyBatisPlatManager#setMyBatisSql(String, String) 存入数据的缓存}，根据查询条件生成SQL对象，对象包含PrepareStatement SQL语句与参数
	 * @param sqlId sql的唯一标识，应当与{@link MyBatisPlatManager#setMyBatisSql(String, String) }方法一致
	 * @param param  查询条件参数Map或bean
	 * @return 返回SqlInfo对象，对象包含PrepareStatement SQL语句与参数
	 */
	public static SqlInfo getSqlInfo(String sqlId,Map param) {
		SqlInfo sqlInfo = null;
		MyBatisSqlInfo  myBatisSqlInfo = getCache().get(sqlId);
		if(myBatisSqlInfo != null){
			sqlInfo =  assembleSqlInfo(param, myBatisSqlInfo);
		}else{
			// A missing entry is an error rather than a null result, because the id must be
			// registered by setMyBatisSql first.
			throw new RuntimeException("\u8be5sql\u53ef\u80fd\u6ca1\u6709\u88ab\u521d\u59cb\u5316\uff0csqlId=["+sqlId+"]\uff0c\u8bf7\u5148\u8c03\u7528setMyBatisSql(String, String)\u65b9\u6cd5\u518d\u6267\u884c\u672c\u65b9\u6cd5");
		}
		return sqlInfo;
	}

}
