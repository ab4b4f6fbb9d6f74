/*
 * Holds one parsed statement ready to run: SQL with ? placeholders, its type, the parameter names
 * and values in placeholder order, and settings for caching, data source, the tables it touches
 * and a row limit. It has no logic of its own, so whoever fills it must keep paramNameList and
 * valueList aligned index by index with the ?s. Callers may change a field after building it, as
 * the tests do with sqlType to reach another branch.
 */
package com.jalvirex.base.mybatis.v2.model;

import java.util.List;

/**
 * 解析后可执行的SQL: 语句、参数名与对应的参数值, 以及缓存、数据源和表的信息
 */
public class SqlInfo
{
    /**
     * 以?占位的sql语句
     */
    private String sql;

    /**
     * sql类型: SELECT、INSERT、UPDATE、DELETE
     */
    private String sqlType;

    /**
     * 按?顺序的参数名
     */
    private List<String> paramNameList;

    /**
     * 按?顺序的参数值
     */
    private List<Object> valueList;

    /**
     * 是否使用表缓存
     */
    private boolean cache;

    /**
     * 数据源id，为空则使用默认数据源
     */
    private String datasourceId;

    /**
     * sql涉及的表
     */
    private String[] tables;

    /**
     * 最多返回的行数，不大于0时返回全部
     */
    private int resultAmount;

    public String getSql()
    {
        return sql;
    }

    public void setSql(String sql)
    {
        this.sql = sql;
    }

    public String getSqlType()
    {
        return sqlType;
    }

    public void setSqlType(String sqlType)
    {
        this.sqlType = sqlType;
    }

    public List<String> getParamNameList()
    {
        return paramNameList;
    }

    public void setParamNameList(List<String> paramNameList)
    {
        this.paramNameList = paramNameList;
    }

    public List<Object> getValueList()
    {
        // Values line up by index with getParamNameList. For "delete from mb_user where id = ?"
        // with id 5, the names are [id] and the values are ["5"].
        return valueList;
    }

    public void setValueList(List<Object> valueList)
    {
        this.valueList = valueList;
    }

    public boolean isCache()
    {
        return cache;
    }

    public void setCache(boolean cache)
    {
        this.cache = cache;
    }

    public String getDatasourceId()
    {
        return datasourceId;
    }

    public void setDatasourceId(String datasourceId)
    {
        this.datasourceId = datasourceId;
    }

    /**
     * The array itself is returned, so changes the caller makes to it are seen here.
     */
    public String[] getTables()
    {
        return tables;
    }

    public void setTables(String[] tables)
    {
        this.tables = tables;
    }

    public int getResultAmount()
    {
        return resultAmount;
    }

    public void setResultAmount(int resultAmount)
    {
        this.resultAmount = resultAmount;
    }
}
