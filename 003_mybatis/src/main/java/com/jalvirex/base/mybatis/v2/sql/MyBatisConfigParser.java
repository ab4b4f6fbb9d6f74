/*
 * Turns MyBatis mapper XML into cached statement objects, then binds them to parameters to produce
 * plain SQL with an ordered argument list. parseMyBatisXmlByFile and parseMyBatisXml find select,
 * update, delete and insert nodes. parseMapFile builds a MyBatisSqlInfo for each node, holding a
 * MyBatis SqlSource compiled against a Configuration kept per datasource id. assembleSqlInfo later
 * evaluates that SqlSource with a parameter map and copies the outcome into a SqlInfo. Two static
 * maps are shared with subclasses: one Configuration per datasource id, and the statement cache
 * that getCache exposes and clear empties.
 */
package com.jalvirex.base.mybatis.v2.sql;

import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.mybatis.v2.model.SqlInfo;
import com.jalvirex.base.util.StringHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.builder.xml.XMLMapperEntityResolver;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.parsing.XNode;
import org.apache.ibatis.parsing.XPathParser;
import org.apache.ibatis.scripting.xmltags.XMLScriptBuilder;
import org.apache.ibatis.session.Configuration;

public class MyBatisConfigParser
{
    /**
     * mybatis的configuration集合，每个数据源对应一个mybatis Configuration
     * KEY=数据源id
     */
    private static Map<String, Configuration> MYBATIS_CONFIGS = new HashMap<String, Configuration>();

    /**
     * 用于缓存xml的对象
     * KEY=数据源id + ^ + sqlId
     */
    private static Map<String, MyBatisSqlInfo> SQLSOURCE_CACHE = new HashMap<String, MyBatisSqlInfo>();

    /**
     * 解析sql的xml
     * @param sqlXml xml的sql
     * @param datasource 数据源，如果为空则说明为默认数据源
     * @return SqlInfo
     */
    protected static MyBatisSqlInfo parseMyBatisXml(String sqlXml, String datasource)
    {
        MyBatisSqlInfo batisSqlInfo = null;

        //分析mybatis的xml
        XPathParser parser = new XPathParser(sqlXml, false, null,
                new XMLMapperEntityResolver());
        //获取sql的node节点
        List<XNode> xNodeList = parser.evalNodes("select|update|delete|insert");
        // The XPath runs from the document itself, so the statement element is expected at the
        // root with no mapper wrapper. Only the first match is parsed, and null is returned when
        // there is none. The id is not read here, so it keeps its empty default.
        if (xNodeList != null && xNodeList.size() > 0)
        {
            XNode xNode = xNodeList.get(0);
            batisSqlInfo = parseMapFile(datasource, xNode);
        }

        return batisSqlInfo;
    }

    /**
     * 解析sql的xml
     * @param in xml的sql文件流
     * @param datasource 数据源，如果为空则说明为默认数据源
     * @return sqlId与sql的map
     */
    protected static Map<String, MyBatisSqlInfo> parseMyBatisXmlByFile(
            InputStream in, String datasource)
    {
        Map<String, MyBatisSqlInfo> batisSqlInfoMap = new HashMap<String, MyBatisSqlInfo>();

        MyBatisSqlInfo batisSqlInfo = null;

        //分析mybatis的xml
        XPathParser parser = new XPathParser(in, false, null,
                new XMLMapperEntityResolver());
        //获取sql的node节点
        List<XNode> xNodeList = parser.evalNodes("mapper/select|mapper/update" +
                "|mapper/delete|mapper/insert");
        // Every statement node directly under mapper is parsed. An empty result leaves the
        // returned map empty rather than null.
        if (xNodeList != null && xNodeList.size() > 0)
        {
            Iterator iterator = xNodeList.iterator();
            while (iterator.hasNext())
            {
                XNode xNode = (XNode) iterator.next();

                batisSqlInfo = parseMapFile(datasource, xNode);

                //sqlId
                String id = xNode.getStringAttribute("id");
                // A node without an id aborts the whole file with a RuntimeException, so none of
                // its statements are returned.
                if (StringHelper.isNotEmpty(id))
                {
                    batisSqlInfo.setId(id);
                    // Keys are the bare ids from the file, and a repeated id overwrites the
                    // earlier entry.
                    batisSqlInfoMap.put(batisSqlInfo.getId(), batisSqlInfo);
                }
                else
                {
                    throw new RuntimeException("mybatis配置文件id不能为空" +
                            ",节点" + xNode);
                }

            }
        }

        return batisSqlInfoMap;
    }

    /**
     * 解析xml节点
     * @param datasource 数据源，如果为空则说明为默认数据源
     * @param xNode xml节点
     * @return 自定义对象
     */
    private static MyBatisSqlInfo parseMapFile(String datasource, XNode xNode)
    {
        // The node name upper-cased becomes the SQL type, for example select gives SELECT.
        // useCache defaults to false when the attribute is absent. tables is set only when the
        // attribute is non-empty, and otherwise stays null.
        MyBatisSqlInfo batisSqlInfo = new MyBatisSqlInfo();

        //设置sql类型
        batisSqlInfo.setSqlType(xNode.getName().toUpperCase());

        //是否缓存
        batisSqlInfo.setCache(xNode.getBooleanAttribute("useCache", false));

        //tables表
        String tableStr = xNode.getStringAttribute("tables");
        if (StringHelper.isNotEmpty(tableStr))
        {
            // Split on commas without trimming here; setTables trims each part.
            batisSqlInfo.setTables(tableStr.split(","));
        }

        //获取configuration
        Configuration configuration = getConfiguration(datasource);
        // The Configuration comes from getConfiguration, so it already carries the databaseId of
        // this datasource when the script node is compiled into a SqlSource.
        XMLScriptBuilder builder = new XMLScriptBuilder(configuration, xNode);

        //设置数据源
        batisSqlInfo.setDatasourceId(datasource);

        //设置sqlsource
        batisSqlInfo.setSqlSource(builder.parseScriptNode());
        return batisSqlInfo;
    }

    /**
     * 组装SqlInfo对象
     * @param param sql的参数
     * @param myBatisSqlInfo sql对象
     * @return SqlInfo
     */
    protected static SqlInfo assembleSqlInfo(Map param, MyBatisSqlInfo myBatisSqlInfo)
    {
        SqlInfo sqlInfo = null;

        SqlSource sqlSource = myBatisSqlInfo.getSqlSource();
        //获取BoundSql对象,BoundSql根据参数处理动态sql,生成实际执行的sql
        BoundSql boundSql = sqlSource.getBoundSql(param);

        // When the SqlSource yields no BoundSql, nothing is assembled and null is returned.
        if (boundSql != null)
        {
            //获取sql
            String sql = boundSql.getSql();

            //新的sql
            List argsList = new ArrayList();
            // Names and values are appended together for each ParameterMapping, in the order of
            // the ? placeholders in sql, so both lists stay the same length and match by index.
            // Example: "select * from t where id = #{id}" with {id=5} gives sql "select * from t
            // where id = ?", names [id] and values [5].
            List valueList = new ArrayList();

            //参数名
            List<ParameterMapping> paramList = boundSql.getParameterMappings();

            //直接传map类时，boundSql中的parameterObject就是map
            Map parameterObject = (Map) boundSql.getParameterObject();

            for (ParameterMapping mapping : paramList)
            {
                //参数名
                String property = mapping.getProperty();
                argsList.add(property);

                // Additional parameters, such as values bound while expanding dynamic tags, are
                // checked before the caller's map. They are also written back into param, so the
                // map passed in is changed by this call.
                if (boundSql.hasAdditionalParameter(property))
                {
                    //如果附加参数包含该参数，说明是标签上生成的参数
                    Object value = boundSql.getAdditionalParameter(property);
                    //新的值
                    valueList.add(value);
                    //将附加参数的数值加入到参数中
                    if (param != null)
                    {
                        param.put(property, value);
                    }
                }
                else if (parameterObject != null && parameterObject.containsKey(property))
                {
                    //直接传map对象时，parameterObject不为空，说明是map，
                    //同时parameterObject包含该参数，说明是map参数传过来的值
                    Object value = parameterObject.get(property);
                    //新的值
                    valueList.add(value);
                    //将数值加入到参数中
                    param.put(property, value);
                }
                else
                {
                    // A name found in neither source still gets a null value, which keeps later
                    // values at their placeholder positions.
                    valueList.add(null);
                }
            }

            //设置属性
            sqlInfo = new SqlInfo();
            // Besides the bound SQL, the SqlInfo takes the cache flag, datasource id, SQL type and
            // tables from the parsed statement.
            sqlInfo.setSql(sql);
            //sql参数名
            sqlInfo.setParamNameList(argsList);
            //sql参数值
            sqlInfo.setValueList(valueList);
            //是否用db缓存
            sqlInfo.setCache(myBatisSqlInfo.isCache());
            //数据源id
            sqlInfo.setDatasourceId(myBatisSqlInfo.getDatasourceId());
            //sql类型
            sqlInfo.setSqlType(myBatisSqlInfo.getSqlType());
            //表名
            sqlInfo.setTables(myBatisSqlInfo.getTables());
        }


        return sqlInfo;
    }

    /**
     * 获取configuration
     * @param datasource 数据源id
     * @return Configuration
     */
    protected static Configuration getConfiguration(String datasource)
    {
        //根据数据源从配置集合中获取configuration
        Configuration configuration = MYBATIS_CONFIGS.get(datasource);
        // Built lazily once per datasource id and then reused. A null id and an empty id both open
        // the default session, but HashMap stores them under separate keys.
        if (configuration == null)
        {
            configuration = new Configuration();
            //数据库类型
            String databaseId = null;
            Session session = null;
            // A session is opened only to read the database type. It is closed in finally even
            // when reading the type throws, in which case nothing is cached.
            try
            {
                if (StringHelper.isNotEmpty(datasource))
                {
                    session = SessionFactory.getSession(datasource);
                }
                else
                {
                    session = SessionFactory.getSession();
                }

                //根据数据库类型设置configuration的数据库类型
                int dataBaseType = session.getDataBaseType();

                //判断数据库类型
                switch (dataBaseType)
                {
                    // The session's numeric database type is mapped to the databaseId string
                    // stored on the Configuration. Any value other than 1 to 5 becomes "other".
                    case 1:
                        databaseId = "oracle";
                        break;
                    case 2:
                        databaseId = "mysql";
                        break;
                    case 3:
                        databaseId = "mssql";
                        break;
                    case 4:
                        databaseId = "db2";
                        break;
                    case 5:
                        databaseId = "postgresql";
                        break;
                    default:
                        databaseId = "other";
                        break;
                }
            }
            finally
            {
                if (session != null)
                {
                    session.close();
                    session = null;
                }
            }

            //设置数据库类型
            configuration.setDatabaseId(databaseId);

            //按数据源缓存
            MYBATIS_CONFIGS.put(datasource, configuration);
        }
        // The same Configuration instance is handed to every later parse for this datasource.
        return configuration;
    }

    /**
     * mybatis工具类用的sqlinfo
     */
    protected static class MyBatisSqlInfo
    {
        /**
         * 动态sql的对象
         */
        private SqlSource sqlSource;

        /**
         * 是否缓存，默认不缓存
         */
        private boolean isCache = false;

        /**
         * 表名
         */
        private String[] tables;

        /**
         * 数据源id
         */
        private String datasourceId = "";

        /**
         * sql类型
         */
        private String sqlType = "";

        /**
         * sqlid
         */
        private String id = "";

        /**
         * @return the tables
         */
        public String[] getTables()
        {
            return tables;
        }

        /**
         * @param tables the tables to set
         */
        public void setTables(String[] tables)
        {
            //去空格
            for (int i = 0; i < tables.length; i++)
            {
                // Trims each entry in place, so the caller's array is changed. For example,
                // splitting "a, b" gives ["a", " b"], which is stored as ["a", "b"].
                tables[i] = tables[i].trim();
            }
            this.tables = tables;
        }

        /**
         * @return the sqlSource
         */
        public SqlSource getSqlSource()
        {
            return sqlSource;
        }

        /**
         * @param sqlSource the sqlSource to set
         */
        public void setSqlSource(SqlSource sqlSource)
        {
            this.sqlSource = sqlSource;
        }

        /**
         * @return the isCache
         */
        public boolean isCache()
        {
            return isCache;
        }

        /**
         * @param isCache the isCache to set
         */
        public void setCache(boolean isCache)
        {
            this.isCache = isCache;
        }

        /**
         * @return the datasourceId
         */
        public String getDatasourceId()
        {
            return datasourceId;
        }

        /**
         * @param datasourceId the datasourceId to set
         */
        public void setDatasourceId(String datasourceId)
        {
            this.datasourceId = datasourceId;
        }

        /**
         * @return the sqlType
         */
        public String getSqlType()
        {
            return sqlType;
        }

        /**
         * @param sqlType the sqlType to set
         */
        public void setSqlType(String sqlType)
        {
            this.sqlType = sqlType;
        }

        /**
         * @return the id
         */
        public String getId()
        {
            return id;
        }

        /**
         * @param id the id to set
         */
        public void setId(String id)
        {
            this.id = id;
        }

    }

    /**
     * 获取缓存的Map
     * @return Map
     */
    protected static Map<String, MyBatisSqlInfo> getCache()
    {
        // Returns the live map, not a copy. MyBatisJdbcManager reads it and fills it directly
        // under datasource^sqlId keys.
        return SQLSOURCE_CACHE;
    }

    /**
     * 获取map的size
     * @return map的size
     */
    public static int getCacheSize()
    {
        return SQLSOURCE_CACHE.size();
    }

    /**
     * 清除map的数据
     */
    public static void clear()
    {
        // Only the statement cache is emptied and the per-datasource Configurations stay. The next
        // lookup of any sqlId finds no key and reloads its mapper file.
        SQLSOURCE_CACHE.clear();
    }
}
