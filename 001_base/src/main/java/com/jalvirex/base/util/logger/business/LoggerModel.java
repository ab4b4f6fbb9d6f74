/*
 * Holds one business log entry as typed accessors over the DynaModel key-value store. Each getter
 * and setter pair works on one fixed key, and getters read through getString. DBLoggerCallBack
 * reads these getters to fill its table columns, and FuncInvokeLog logs toMap() of an entry it has
 * to drop.
 */
package com.jalvirex.base.util.logger.business;

import com.jalvirex.base.domain.DynaModel;

import java.io.Serializable;

public class LoggerModel extends DynaModel implements Serializable{
  private static final long serialVersionUID = 1L;
  
  /**
   * These keys are the map keys inside the model and differ from the lowercase column names
   * DBLoggerCallBack writes. They are static and non-final, so changing one changes the key for
   * every instance.
   */
  private static String SERVERID = "ServerID";
  private static String REQUESTID = "RequestId";
  private static String FUNCNO = "FuncNo";
  private static String FUNCDESC = "FuncDesc";
  private static String ERRORCODE = "ErrorCode";
  private static String ERRORMSG = "ErrorMsg";
  private static String STARTTIME = "StartTime";
  private static String SHOWTIME = "ShowTime";
  private static String TOTALTIME = "TotalTime";
  private static String REQUEST = "Request";
  private static String RESPONSE = "Response";
  
  public String getServerID(){
    return getString(SERVERID);
  }
  public void setServerID(String serverID){
    set(SERVERID,serverID);
  }
  public String getRequestId(){
    return getString(REQUESTID);
  }
  public void setRequestId(String requestId){
    set(REQUESTID,requestId);
  }
  public String getFuncNo(){
    return getString(FUNCNO);
  }
  public void setFuncNo(String funcNo){
    set(FUNCNO,funcNo);
  }
  public String getFuncDesc(){
    return getString(FUNCDESC);
  }
  public void setFuncDesc(String funcDesc){
    set(FUNCDESC,funcDesc);
  }
  public String getErrorCode(){
    return getString(ERRORCODE);
  }
  public void setErrorCode(String errorCode){
    set(ERRORCODE,errorCode);
  }
  public String getErrorMsg(){
    return getString(ERRORMSG);
  }
  public void setErrorMsg(String errorMsg){
    set(ERRORMSG,errorMsg);
  }
  /**
   * Times are kept as strings and nothing here parses them, so their format is set by whoever
   * fills the model.
   */
  public String getStartTime(){
    return getString(STARTTIME);
  }
  public void setStartTime(String startTime){
    set(STARTTIME,startTime);
  }
  public String getShowTime(){
    return getString(SHOWTIME);
  }
  public void setShowTime(String showTime){
    set(SHOWTIME,showTime);
  }
  public String getTotalTime(){
    return getString(TOTALTIME);
  }
  public void setTotalTime(String totalTime){
    set(TOTALTIME,totalTime);
  }
  public String getRequest(){
    return getString(REQUEST);
  }
  public void setRequest(String request){
    set(REQUEST,request);
  }
  public String getResponse(){
    return getString(RESPONSE);
  }
  public void setResponse(String response){
    set(RESPONSE,response);
  } 
}
