/*
 * Resolves a namespace-qualified sqlId to a bound SqlInfo, loading the whole mapper file for that
 * namespace into the shared statement cache on first use. getSqlInfo looks up the cache by a
 * datasource-plus-sqlId key, calls setMyBatisSql on a miss, then passes the cached statement and
 * the parameters to assembleSqlInfo. Loading is serialized by a synchronized method, while lookups
 * are not.
 */
package com.jalvirex.base.mybatis.v2.sql;

import com.jalvirex.base.mybatis.v2.model.SqlInfo;
import com.jalvirex.base.util.StringHelper;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public class MyBatisJdbcManager extends MyBatisConfigParser
{
    /**
     * 分隔符
     */
    private static final String SEPARATE = "^";

    /**
     * 加载sqlId所在mapper文件中的全部sql到缓存
     * @param sqlId sql的namespace+id的标识
     * @param datasourceId 数据源id，为null则用默认数据源
     */
    private static synchronized void setMyBatisSql(String sqlId, String datasourceId)
    {
        String nsKey = getNsKey(sqlId, datasourceId);
        // Checked again inside the synchronized method, so two threads that missed together load
        // the file only once.
        if (isInitialized(nsKey))
        {
            return;
        }

        //namespace
        if (StringHelper.isNotEmpty(sqlId))
        {
            //获取namespace
            String ns = sqlId.substring(0, sqlId.lastIndexOf("."));

            //新路径
            String filePath = getMapperFilePath(ns);

            // sqlId must contain a dot: the namespace is everything before the last one, so
            // "user.account.find" gives "user.account". The file is read through this class's
            // class loader.
            InputStream in = MyBatisJdbcManager.class.getClassLoader().getResourceAsStream(filePath);
            if (in == null)
            {
                throw new RuntimeException("sqlId=[" + sqlId + "]的文件读取失败," +
                        "请检查配置文件" + filePath + "是否正确");
            }
            //获取配置文件所有的sql
            Map<String, MyBatisSqlInfo> myBatisSqlMap = parseMyBatisXmlByFile(in, datasourceId);

            //将配置文件所有的sql保存下来
            Iterator iterator = myBatisSqlMap.keySet().iterator();
            // Each statement is keyed by the caller's namespace plus the id from the file, not by
            // any namespace attribute in the XML. So "find" here is stored as
            // "ds1^user.account.find" for datasource "ds1".
            while (iterator.hasNext())
            {
                //文件中的sqlId
                String fileSqlId = (String) iterator.next();
                //sqlId+namespace
                String sqlIdKey = new StringBuilder(ns).append(".")
                        .append(fileSqlId).toString();
                //加入MyBatisSqlInfo
                getCache().put(getNsKey(sqlIdKey, datasourceId), myBatisSqlMap.get(fileSqlId));
            }

        }

    }

    /**
     * 根据namespace获取mapper文件的路径
     * @param ns namespace
     * @return 根据namespace生成的路径
     */
    private static String getMapperFilePath(String ns)
    {
        // Example: namespace "user.account" becomes "conf/com/jalvirex/user/account.xml" on the
        // classpath.
        return new StringBuilder("conf/com/jalvirex/").append(ns.replace(".", "/"))
                .append(".xml").toString();
    }

    /**
     * 获取sql对象
     * @param sqlId sql标识
     * @param datasourceId 数据源id
     * @param param sql参数
     * @return SqlInfo
     */
    public static SqlInfo getSqlInfo(String sqlId, String datasourceId, Map param)
    {
        SqlInfo sqlInfo = null;

        String nsKey = getNsKey(sqlId, datasourceId);

        //检查sqlId的sql是否已经被初始化
        if (!isInitialized(nsKey))
        {
            setMyBatisSql(sqlId, datasourceId);
        }

        //从缓存中获取SQL对象
        MyBatisSqlInfo myBatisSqlInfo = getCache().get(nsKey);
        // If the file loaded but has no statement with this id, the entry is still missing, a
        // RuntimeException is thrown, and the file is read again on the next call.
        if (myBatisSqlInfo != null)
        {
            sqlInfo = assembleSqlInfo(param, myBatisSqlInfo);
        }
        else
        {
            throw new RuntimeException("该sql可能没有被初始化成功，" +
                    "datasourceId=[" + datasourceId + "],sqlId=["
                    + sqlId + "],请检查配置文件是否正确");
        }

        return sqlInfo;
    }

    /**
     * 检查该sqlId的sql是否已经在缓存中初始化
     * @param nskey sqlId的标识
     * @return true=初始化了,false=没有初始化
     */
    private static boolean isInitialized(String nskey)
    {
        return getCache().containsKey(nskey);
    }

    /**
     * 获取namespace的key
     * @param sqlId sql的id
     * @param datasource 数据源的id
     * @return map的key
     */
    private static String getNsKey(String sqlId, String datasource)
    {
        // null and empty datasource ids give the same key. A null datasource with
        // "user.account.find" gives "^user.account.find", and "ds1" gives "ds1^user.account.find".
        if (datasource == null)
        {
            datasource = "";
        }
        return new StringBuilder(datasource).append(SEPARATE)
                .append(sqlId).toString();
    }
}
