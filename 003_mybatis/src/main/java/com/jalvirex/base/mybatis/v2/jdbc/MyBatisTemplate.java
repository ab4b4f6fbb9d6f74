package com.jalvirex.base.mybatis.v2.jdbc;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

import java.util.List;
import java.util.Map;

/**
 * Stateless facade: each call opens its own MyBatisSession, runs one statement and closes it, so
 * calls never share a transaction or connection.
 */
public class MyBatisTemplate
{

    /**
     * 数据源id，为空则使用默认数据源
     */
    private String  datasourceId;

    /**
     * 构造方法，数据源可为空
     * @param datasourceId 数据源id
     */
    public MyBatisTemplate(String datasourceId)
    {
        //设置数据源
        this.datasourceId = datasourceId;
    }

    /**
     * 查询记录,不需要传入参数
     * @param sqlId sql标识,一般为namespace+id的形式
     * @return datarow集合
     */
    public List<DataRow> query(String sqlId)
    {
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
        // Stays null if the session constructor or the query throws, but in that case the
        // exception propagates and this value is never returned.
        List<DataRow> list = null;

        MyBatisSession session = null;
        // The session is created inside try so that a failure after construction still reaches the
        // finally block and closes it.
        try
        {
            session = new MyBatisSession(datasourceId);
            list = session.query(sqlId, param);
        }
        finally
        {
            // The null check covers a constructor failure, where there is nothing to close.
            if (session != null)
            {
                session.close();
                // Clearing the local reference has no effect beyond the method; the important step
                // is close().
                session = null;
            }
        }
        return list;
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
        List<DataRow> list = null;

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            // The count limit is applied per call through the session and not stored on the
            // template.
            list = session.query(sqlId, param, count);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return list;
    }

    /**
     * 查询一行记录
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return DataRow
     */
    public DataRow queryMap(String sqlId, Map param)
    {
        DataRow row = null;

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            row = session.queryMap(sqlId, param);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return row;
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
        DBPage dbPage = null;

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            dbPage = session.queryPage(sqlId, param, curPage, numPerPage);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return dbPage;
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
        // The initial 0 is only a placeholder; any exception propagates, so callers never see it
        // as a fallback result.
        int result = 0;

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            result = session.queryInt(sqlId, param);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return result;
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
        // The empty array is only an initial value; on failure the exception is rethrown rather
        // than returning it.
        int[] result = {};

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            result = session.queryIntArray(sqlId, param);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return result;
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
        long result = 0;

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            result = session.queryLong(sqlId, param);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return result;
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
        double result = 0;

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            result = session.queryDouble(sqlId, param);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return result;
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
        float result = 0;

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            result = session.queryFloat(sqlId, param);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return result;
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
        long[] result = {};

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            result = session.queryLongArray(sqlId, param);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return result;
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
        // The empty string is overwritten by the session result, which may be null; it is not a
        // default for missing rows.
        String result = "";

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            result = session.queryString(sqlId, param);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return result;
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
        String[] result = {};

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            result = session.queryStringArray(sqlId, param);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return result;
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
     * 查询指定范围的记录。
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @param startRow 起始行
     * @param rows 行数
     * @return 结果集合
     */
    public List query(String sqlId, Map param, int startRow, int rows)
    {
        List result = null;

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            // startRow and rows are passed through unchecked.
            result = session.query(sqlId, param, startRow, rows);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return result;
    }

    /**
     * 修改表数据
     * @param sqlId sql标识,一般为namespace+id的形式
     * @param param 参数集合
     * @return 更新的行数
     */
    public int update(String sqlId, Map param)
    {
        int result = 0;

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            // Runs in its own session, so each update here is independent of other template calls.
            result = session.update(sqlId, param);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return result;
    }

    /**
     * 批量更新数据
     * @param sqlId  sql标识,一般为namespace+id的形式
     * @param aParams 参数数组，数组中的每一个值代表一个SQL语句的参数
     * @return 返回每条更新语句影响的行数
     */
    public int[] batchUpdate(String sqlId, Map[] aParams)
    {
        int[] result = {};

        MyBatisSession session = null;
        try
        {
            session = new MyBatisSession(datasourceId);
            // All entries of the batch run in one session, opened and closed around the whole
            // array.
            result = session.batchUpdate(sqlId, aParams);
        }
        finally
        {
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
        return result;
    }
}
