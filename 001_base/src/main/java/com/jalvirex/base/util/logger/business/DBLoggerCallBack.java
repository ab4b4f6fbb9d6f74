/*
 * Turns each batch of LoggerModel entries into rows with eleven fixed column names and writes them
 * into T_BASE_BUSINESS_LOG, either one insert per row through JdbcTemplate or as one JDBC batch on
 * a single connection. A flag read once at class load chooses between the two. Both paths use the
 * configured data source id when it is non-empty, and the no-argument JdbcTemplate or
 * ConnManager.getConnection otherwise. The batch path builds its SQL from the first row's keys and
 * binds every row's values as strings. It logs failures without rethrowing them and closes the
 * statement and connection in finally.
 */
package com.jalvirex.base.util.logger.business;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.jdbc.connection.ConnManager;
import com.jalvirex.base.util.StringHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBLoggerCallBack implements LoggerCallBack {

  private static Logger logger = LoggerFactory.getLogger(DBLoggerCallBack.class);
  private static String dataSourceId = null;
  /**
   * Only the exact value 1 selects the batch insert; every other value writes row by row.
   */
  private static int isBatchInsertData = 0;
  
  static{
    dataSourceId = Configuration.getString("BusinessLogger.DataSourceId");
    isBatchInsertData = Configuration.getInt("BusinessLogger.IsBatchInsertData");
  }
  
  /**
   * Each call builds a new template, so addData creates one per row.
   */
  private static JdbcTemplate getJdbcTemplate() {
    if (StringHelper.isEmpty(dataSourceId)) {
      return new JdbcTemplate();
    }
    else {
      return new JdbcTemplate(dataSourceId);
    }
  }
  
  @Override
  public void run(LoggerModel[] loggerModels) {
    
    // A null array is ignored, but each element must be non-null. A batch of three models becomes
    // three rows of eleven columns each.
    if (loggerModels != null) {
      List<DataRow> dataList = new ArrayList<DataRow>();
      for (LoggerModel loggerModel : loggerModels) {
        DataRow dataRow = new DataRow();
        
        dataRow.set("server_id", loggerModel.getServerID());
        dataRow.set("request_id", loggerModel.getRequestId());
        dataRow.set("func_no", loggerModel.getFuncNo());
        dataRow.set("func_desc", loggerModel.getFuncDesc());
        dataRow.set("error_code", loggerModel.getErrorCode());
        dataRow.set("error_msg", loggerModel.getErrorMsg());
        dataRow.set("start_time", loggerModel.getStartTime());
        dataRow.set("show_time", loggerModel.getShowTime());
        dataRow.set("total_time", loggerModel.getTotalTime());
        dataRow.set("request", loggerModel.getRequest());
        dataRow.set("response", loggerModel.getResponse());
        
        dataList.add(dataRow);
      }
      
      //将数据写入表里
      if (1 == isBatchInsertData) {
        batchInsertData("T_BASE_BUSINESS_LOG", dataList);
      }
      else {
        addData("T_BASE_BUSINESS_LOG", dataList);
      }
      dataList.clear();
    }
  }
  
  /**
   * Each row is a separate insert. An exception stops the loop and leaves earlier rows written,
   * and it propagates out of run to the worker thread, which logs it and drops the batch.
   */
  private static void addData(String tableName,List<DataRow> dataList){
    for(DataRow dataRow : dataList){
      getJdbcTemplate().insert(tableName, dataRow);
    }
  }
  
  private static void batchInsertData(String tableName,List<DataRow> dataList) {
    // A null or empty list opens no connection.
    if (dataList != null && dataList.size() > 0) {
      Connection conn = null;
      PreparedStatement pstmt = null;
      ArrayList<String> valueList = null;
      try {
        if (StringHelper.isEmpty(dataSourceId)) {
          conn = ConnManager.getConnection();
        }
        else {
          conn = ConnManager.getConnection(dataSourceId);
        }
        String sql = "";
        for (int i = 0; i < dataList.size(); i++) {
          DataRow dataRow = dataList.get(i);
          valueList = getInsertValueList(tableName, dataRow);
          // The statement is prepared once, from the first row's keys, and later rows only rebind
          // parameters. This works because run sets the same eleven columns on every row.
          if (i == 0) {
            sql = getInsertSql(tableName, dataRow);
            
            pstmt = conn.prepareStatement(sql);
          }
          for (int j = 0; j < valueList.size(); j++) {
            // JDBC parameter indexes start at 1, hence j + 1.
            pstmt.setString(j + 1, valueList.get(j));
          }
          
          pstmt.addBatch();
        }
        int[] execResult = pstmt.executeBatch();
        logger.debug("\u65b0\u589e\u6570\u91cf\uff1a"+dataList.size()+" SQL\u6761\u6570:"+execResult.length);
      }
      catch (Exception e) {
        logger.error("", e);
      }
      finally {
        if (valueList != null) {
          valueList.clear();
          valueList = null;
        }
        closeStatement(pstmt);
        close(conn);
      }
    }
  }

  /**
   * For keys server_id and request_id, step 1 appends "server_id," and " ?,", and step 2 (i equals
   * size) appends the last key and "?". The result is "insert into T(server_id,request_id) values
   * ( ?,?) ".
   */
  private static String getInsertSql(String tableName,DataRow data){
    StringBuilder sqlBuffer = new StringBuilder();
    sqlBuffer.append("insert into " + tableName + "(");
    StringBuilder placeholders = new StringBuilder();
    int i = 0;
    for (Iterator iter = data.keySet().iterator(); iter.hasNext();) {
      i++;
      String key = (String) iter.next();
      if (i < data.size()) {
        sqlBuffer.append(key + ",");
        placeholders.append(" ?,");
      }
      else {
        sqlBuffer.append(key);
        placeholders.append("?");
      }
    }
    sqlBuffer.append(") values (");
    sqlBuffer.append(placeholders);
    sqlBuffer.append(") ");
    return sqlBuffer.toString();
  }

  private static ArrayList<String> getInsertValueList(String tableName,DataRow data){
    // Iterates the same key set as getInsertSql, so values line up with the placeholders.
    ArrayList valueList = new ArrayList();
    for (Iterator iter = data.keySet().iterator(); iter.hasNext();) {
      String key = (String) iter.next();
      valueList.add(data.get(key));
    }
    return valueList;
  }
  
  private static void closeStatement(PreparedStatement pstmt) {
    try {
      if (pstmt != null) {
        pstmt.close();
      }
    }
    catch (Exception ex) {
      logger.error("", ex);
    }
  }

  /**
   * The connection is closed only if it is not already closed; close errors are logged and
   * swallowed.
   */
  private static void close(Connection conn) {
    try {
      if (conn != null && !conn.isClosed()) {
        conn.close();
      }
    }
    catch (Exception ex) {
      logger.error("", ex);
    }
  }
}
