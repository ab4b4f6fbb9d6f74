/*
 * Caches query results in memory, grouped by the set of tables each statement reads, so that a
 * change to one table can drop every result that depends on it. Each result sits under a table key
 * from getTableKey and, within that, under an MD5 hash of the datasource id, bound values, result
 * amount, SQL text and a paging salt. Stores, loads and per-table clears do nothing unless the
 * global switch is on, and calls taking a SqlInfo also require that it asks for caching. Clearing
 * a table scans every table key by substring, so a multi-table entry is dropped when any of its
 * tables is cleared.
 */
package com.jalvirex.base.mybatis.v2.sql;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.mybatis.v2.model.SqlInfo;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.base.util.security.SecurityHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each table key maps to a map of hashed query keys and cached results. Nothing is ever evicted
 * except through clearTableCache. The methods lock the class, so request threads share it safely.
 */
public class MyBatisTableCache {
  // table key (",t1,t2,") -> map of query key (MD5) -> cached result
  private static Map CACHE = new HashMap();
  /**
   * Off at start, so until setUseTableCache(true) every getter returns null and every setter does
   * nothing.
   */
  private static boolean isUseTableCache = false;

  public static synchronized Map getCacheInstance() {
    return CACHE;
  }

  public static synchronized boolean isUseTableCache() {
    return isUseTableCache;
  }

  public static synchronized void setUseTableCache(boolean useTableCache) {
    isUseTableCache = useTableCache;
  }

  /**
   * Uses an empty salt, so these entries are read back only by getCache, and a second store for
   * the same statement replaces the first.
   */
  public static synchronized void setCache(SqlInfo sqlInfo, Object list) {
    if (isUseTableCache && sqlInfo.isCache()) {
      String tableKey = getTableKey(sqlInfo.getTables());
      Map tableData = (Map) getCacheInstance().get(tableKey);
      String key = getKey(sqlInfo);
      // The inner map is created on the first store for this table set and put back into the outer
      // map below.
      if (tableData == null) {
        tableData = new HashMap();
      }
      tableData.put(key, list);
      getCacheInstance().put(tableKey, tableData);
    }
  }

  public static synchronized Object getCache(SqlInfo sqlInfo) {
    Object obj = null;
    if (isUseTableCache && sqlInfo.isCache()) {
      String tableKey = getTableKey(sqlInfo.getTables());
      Map tableData = (Map) getCacheInstance().get(tableKey);
      if (tableData != null) {
        String key = getKey(sqlInfo);
        obj = tableData.get(key);
      }
    }
    return obj;
  }

  public static synchronized DBPage getPageCache(SqlInfo sqlInfo, int curPage, int pageSize) {
    DBPage obj = null;
    if (isUseTableCache && sqlInfo.isCache()) {
      String tableKey = getTableKey(sqlInfo.getTables());
      Map tableData = (Map) getCacheInstance().get(tableKey);
      if (tableData != null) {
        // The salt keeps each page in its own entry: page 2 of size 20 gives "2_20", while the
        // list methods use "|" and so never share a key with pages.
        String salt = curPage + "_" + pageSize;
        String key = getKey(sqlInfo, salt);
        obj = (DBPage) tableData.get(key);
      }
    }
    return obj;
  }

  public static synchronized void setPageCache(SqlInfo sqlInfo, int curPage, int pageSize, DBPage dbPage) {
    if (isUseTableCache && sqlInfo.isCache()) {
      String tableKey = getTableKey(sqlInfo.getTables());
      Map tableData = (Map) getCacheInstance().get(tableKey);
      String salt = curPage + "_" + pageSize;
      String key = getKey(sqlInfo, salt);
      if (tableData == null) {
        tableData = new HashMap();
      }
      tableData.put(key, dbPage);
      getCacheInstance().put(tableKey, tableData);
    }
  }

  public static synchronized List getListCache(SqlInfo sqlInfo, int startRow, int rows) {
    List obj = null;
    if (isUseTableCache && sqlInfo.isCache()) {
      String tableKey = getTableKey(sqlInfo.getTables());
      Map tableData = (Map) getCacheInstance().get(tableKey);
      if (tableData != null) {
        // startRow 40 with 20 rows gives the salt "40|20".
        String salt = startRow + "|" + rows;
        String key = getKey(sqlInfo, salt);
        obj = (List) tableData.get(key);
      }
    }
    return obj;
  }

  public static synchronized void setListCache(SqlInfo sqlInfo, int startRow, int rows, List list) {

    if (isUseTableCache && sqlInfo.isCache()) {
      String tableKey = getTableKey(sqlInfo.getTables());
      Map tableData = (Map) getCacheInstance().get(tableKey);
      String salt = startRow + "|" + rows;
      String key = getKey(sqlInfo, salt);
      if (tableData == null) {
        tableData = new HashMap();
      }
      tableData.put(key, list);
      getCacheInstance().put(tableKey, tableData);
    }
  }

  public static synchronized void clearTableCache(SqlInfo sqlInfo) {
    if (isUseTableCache && sqlInfo.isCache()) {
      // A statement with no tables clears nothing.
      if (sqlInfo.getTables() != null) {
        // Each table of the statement is cleared on its own, so keys cached for any one of them,
        // alone or combined with others, are dropped.
        for (String table : sqlInfo.getTables()) {
          clearTableCache(table);
        }
      }
    }
  }

  public static synchronized void clearTableCache(String table) {
    if (isUseTableCache && StringHelper.isNotEmpty(table)) {
      Set clearKeys = new HashSet();
      String tableKey = getTableKey(new String[]{table});
      Set tableData = getCacheInstance().keySet();
      Iterator iterator = tableData.iterator();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        // Clearing "user" builds ",user,", which matches ",order,user," but not ",users,", because
        // the surrounding commas stop a table name from matching a longer one.
        if (key.indexOf(tableKey) != -1) {
          clearKeys.add(key);
        }
      }
      // Keys are removed in a second pass, because removing from the map while iterating its key
      // set would make the HashMap iterator throw.
      iterator = clearKeys.iterator();
      while (iterator.hasNext()) {
        String clearKey = (String) iterator.next();
        getCacheInstance().remove(clearKey);
      }
    }
  }

  /**
   * Unlike the other methods, this clears everything even when the switch is off.
   */
  public static synchronized void clearCache() {
    getCacheInstance().clear();
  }

  private static String getKey(SqlInfo sqlInfo) {
    return getKey(sqlInfo, "");
  }

  private static String getKey(SqlInfo sqlInfo, String salt) {
    String datasource = sqlInfo.getDatasourceId();
    String sql = sqlInfo.getSql();
    List valueList = sqlInfo.getValueList();
    int rows = sqlInfo.getResultAmount();
    // The value list joins the string through its toString, and the result amount is included, so
    // the same SQL with other values or a different row limit gets its own hash.
    return SecurityHelper.getMD5of32Str(datasource + valueList + rows + "|" + sql + "|" + salt);
  }

  /**
   * {"User","Order"} gives ",user,order,", so the same tables listed in another order form a
   * different key, and an empty array gives ",".
   */
  private static String getTableKey(String[] tables) {
    String key = ",";
    for (int i = 0; i < tables.length; i++) {
      key += tables[i].toLowerCase() + ",";
    }
    return key;
  }

}
