package com.jalvirex.base.mybatis.v2.jdbc;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.mybatis.v2.model.SqlInfo;
import com.jalvirex.base.mybatis.v2.sql.MyBatisJdbcManager;
import com.jalvirex.base.mybatis.v2.sql.MyBatisSQLSession;
import com.jalvirex.base.util.StringHelper;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Wraps one MyBatisSQLSession bound to one datasource; every SQL call resolves the sqlId through
 * MyBatisJdbcManager using this session's datasourceId, so the SQL is parsed against the same
 * datasource's Configuration that executes it. The caller owns the session and must call close().
 */
public class MyBatisSession
{

    /**
     * 数据源id，为空则使用默认数据源
     */
    private String  datasourceId;

    /**
     * mybatis的sqlsession
     */
    private MyBatisSQLSession  sqlSession;

    /**
     * 构造方法，数据源可为空
     * @param datasourceId 数据源id
     */
    public MyBatisSession(String datasourceId)
    {
        //设置session
        sqlSession = new MyBatisSQLSession(this.getSession(datasourceId));

        //设置数据源
        this.datasourceId = datasourceId;
    }

    /**
     * 构造方法，使用默认数据源
     */
    public MyBatisSession()
    {
        // A null id makes getSession fall back to SessionFactory.getSession() and makes the cache
        // key use an empty datasource prefix.
        this(null);
    }

    /**
     * 查询记录,不需要传入参数
     * @param sqlId sql标识,一般为namespace+id的形式
     * @return datarow集合
     */
    public List<DataRow> query(String sqlId)
    {
        // A null param is passed on; with a null map no parameter values are written back during
        // SQL assembly.
        return query(sqlId, null);
    }

    /**
     * 查询记录,需要sql参数
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return datarow集合
     */
    public List<DataRow> query(String sqlId, Map param)
    {
        // A fresh SqlInfo is assembled per call from the cached parsed SQL, so dynamic tags are
        // evaluated against this call's param.
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        return this.sqlSession.query(sqlInfo);
    }

    /**
     * 查询前几条记录,不需要sql参数
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param count 需要前几条
     * @return datarow集合
     */
    public List<DataRow> query(String sqlId, int count)
    {
        return query(sqlId, null, count);
    }

    /**
     * 查询前几条记录,需要sql参数
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @param count 需要前几条
     * @return datarow集合
     */
    public List<DataRow> query(String sqlId, Map param, int count)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        // The result limit is set on the assembled SqlInfo only, so the cached parsed SQL keeps no
        // count between calls.
        sqlInfo.setResultAmount(count);
        return this.sqlSession.query(sqlInfo);
    }

    /**
     * 查询一行记录
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return DataRow
     */
    public DataRow queryMap(String sqlId, Map param)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        return this.sqlSession.queryMap(sqlInfo);
    }

    /**
     * 带翻页的查询,需要传入sql参数
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @param curPage 当前页
     * @param numPerPage 每页的行数
     * @return datarow集合
     */
    public DBPage queryPage(String sqlId, Map param, int curPage, int numPerPage)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        // Page arithmetic is left to MyBatisSQLSession; this method only supplies the bound SQL
        // and values.
        return this.sqlSession.queryPage(sqlInfo, curPage, numPerPage);
    }

    /**
     * 带翻页的查询,无sql参数
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param curPage 当前页
     * @param numPerPage 每页的行数
     * @return datarow集合
     */
    public DBPage queryPage(String sqlId, int curPage, int numPerPage)
    {
        return this.queryPage(sqlId, null, curPage, numPerPage);
    }

    /**
     * 更新表数据,sql为update/insert/delete的语句
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return 更新的行数
     */
    public int update(String sqlId, Map param)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        // One statement per call; transactions are controlled only by beginTrans, commitTrans and
        // rollbackTrans on the same session.
        return this.sqlSession.update(sqlInfo);
    }

    /**
     * 获取字段的int值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @return int的值
     */
    public int queryInt(String sqlId)
    {
        return queryInt(sqlId, null);
    }

    /**
     * 获取字段的int值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return int的值
     */
    public int queryInt(String sqlId, Map param)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        return this.sqlSession.queryInt(sqlInfo);
    }

    /**
     * 获取字段的int值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @return int的值数组
     */
    public int[] queryIntArray(String sqlId)
    {
        return queryIntArray(sqlId, null);
    }

    /**
     * 获取字段的int值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return int的值数组
     */
    public int[] queryIntArray(String sqlId, Map param)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        return this.sqlSession.queryIntArray(sqlInfo);
    }

    /**
     * 获取字段的long值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @return long的值
     */
    public long queryLong(String sqlId)
    {
        return queryLong(sqlId, null);
    }

    /**
     * 获取字段的long值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return long的值
     */
    public long queryLong(String sqlId, Map param)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        return this.sqlSession.queryLong(sqlInfo);
    }

    /**
     * 获取字段的double值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @return double的值
     */
    public double queryDouble(String sqlId)
    {
        return queryDouble(sqlId, null);
    }

    /**
     * 获取字段的double值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return double的值
     */
    public double queryDouble(String sqlId, Map param)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        return this.sqlSession.queryDouble(sqlInfo);
    }

    /**
     * 获取字段的float值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @return float的值
     */
    public float queryFloat(String sqlId)
    {
        return queryFloat(sqlId, null);
    }

    /**
     * 获取字段的float值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return float的值
     */
    public float queryFloat(String sqlId, Map param)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        return this.sqlSession.queryFloat(sqlInfo);
    }

    /**
     * 获取字段的long值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @return long的值数组
     */
    public long[] queryLongArray(String sqlId)
    {
        return queryLongArray(sqlId, null);
    }

    /**
     * 获取字段的long值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return long的值数组
     */
    public long[] queryLongArray(String sqlId, Map param)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        return this.sqlSession.queryLongArray(sqlInfo);
    }

    /**
     * 获取字段的String值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @return String的值
     */
    public String queryString(String sqlId)
    {
        return queryString(sqlId, null);
    }

    /**
     * 获取字段的String值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return String的值
     */
    public String queryString(String sqlId, Map param)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        return this.sqlSession.queryString(sqlInfo);
    }

    /**
     * 获取字段的String值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @return String的值数组
     */
    public String[] queryStringArray(String sqlId)
    {
        return queryStringArray(sqlId, null);
    }

    /**
     * 获取字段的String值
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return String的值数组
     */
    public String[] queryStringArray(String sqlId, Map param)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        return this.sqlSession.queryStringArray(sqlInfo);
    }

    /**
     * 查询指定范围的记录，不需要sql参数。
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param startRow 起始行
     * @param rows 行数
     * @return 结果集合
     */
    public List query(String sqlId, int startRow, int rows)
    {
        return query(sqlId, null, startRow, rows);
    }

    /**
     * 批量更新数据
     * @param sqlId  sql标识，一般是namespace+id的形式
     * @param aParams 参数数组，数组中的每一个值代表一个SQL语句的参数
     * @return 返回每条更新语句影响的行数
     */
    public int[] batchUpdate(String sqlId, Map[] aParams)
    {
        // One SqlInfo per parameter map, in array order, so result index i matches aParams[i]; an
        // empty array yields an empty batch, a null array throws NullPointerException.
        SqlInfo[] sqlInfos = new SqlInfo[aParams.length];
        for (int i = 0; i < aParams.length; i++)
        {
            // Every element is bound against the same sqlId, so only parameter values differ
            // between batch entries.
            sqlInfos[i] = this.getSqlInfo(sqlId, aParams[i]);
        }
        return this.sqlSession.batchUpdate(sqlInfos);
    }

    /**
     * 查询指定范围的记录，需要sql参数。
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @param startRow 起始行
     * @param rows 行数
     * @return 结果集合
     */
    public List query(String sqlId, Map param, int startRow, int rows)
    {
        SqlInfo sqlInfo = this.getSqlInfo(sqlId, param);
        // startRow and rows go straight to the underlying session; no range checks are made here.
        return this.sqlSession.query(sqlInfo, startRow, rows);
    }

    /**
     * 获取sqlInfo
     * @param sqlId sql标识
     * @param param 参数集合
     * @return SqlInfo
     */
    private SqlInfo getSqlInfo(String sqlId, Map param)
    {
        // The datasourceId given at construction is part of the cache key, so the same sqlId under
        // two datasources is parsed and cached twice.
        return MyBatisJdbcManager.getSqlInfo(sqlId, this.datasourceId, param);
    }

    /**
     * 关闭session
     */
    public void close()
    {
        // Closing releases the underlying session; calling query methods afterwards depends on
        // MyBatisSQLSession behaviour.
        sqlSession.close();
    }

    /**
     * 开始事务
     */
    public void beginTrans()
    {
        sqlSession.beginTrans();
    }

    /**
     * 提交事务
     */
    public void commitTrans()
    {
        sqlSession.commitTrans();
    }

    /**
     * 回滚事务
     */
    public void rollbackTrans()
    {
        sqlSession.rollbackTrans();
    }

    /**
     * 获取数据库的连接
     * @return java.sql.Connection Connection对象实例
     */
    public Connection connection()
    {
        // The returned Connection belongs to this session; closing it directly bypasses close().
        return sqlSession.connection();
    }

    /**
     * 获取数据库类型
     * @return 数据库类型
     */
    public int getDataBaseType()
    {
        return sqlSession.getDataBaseType();
    }

    /**
     * 获取MyBatisSQLSession
     */
    public MyBatisSQLSession getMyBatisSQLSession()
    {
        return this.sqlSession;
    }

    /**
     * 获取该session对应的数据源id，使用无参构造方法时返回null
     * @return 数据源id
     */
    public String getDataSourceId()
    {
        return this.datasourceId;
    }

    /**
     * 根据数据源id获取Session，为空则获取默认数据源的Session
     * @param datasourceId 数据源id
     * @return Session
     */
    private Session getSession(String datasourceId)
    {
        // Both null and empty ids select the default datasource here, while getNsKey only maps
        // null to an empty prefix; an empty id and a null id still give the same cache key.
        if (!StringHelper.isEmpty(datasourceId))
        {
            return SessionFactory.getSession(datasourceId);
        }
        else
        {
            return SessionFactory.getSession();
        }
    }

}
