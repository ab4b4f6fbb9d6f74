/*
 * Gives callers one shared entry point for business log records. A lazily created singleton owns a
 * BusinessLoggerWorkQueue, whose worker thread passes batches to a LoggerCallBack chosen from
 * configuration, falling back to the file callback class. record checks the on/off switch, drops
 * the entry with a warning when the queue is full, and otherwise enqueues it.
 */
package com.jalvirex.base.util.logger.business;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.util.ReflectHelper;
import com.jalvirex.base.util.StringHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FuncInvokeLog {
  
  private static Logger logger = LoggerFactory.getLogger(FuncInvokeLog.class);
  
  private static FuncInvokeLog funcInvokeLog = null;
  
  private BusinessLoggerWorkQueue businessLoggerWorkQueue = null;
  
  private static LoggerCallBack loggerCallBack = null;
  //功能开关配置，默认为1。配置项目不为1的时候视为开启功能
  private static int isUse = 1;
  
  static{
    // Defaults to 1, which means recording is off.
    isUse = Configuration.getInt("BusinessLogger.isUse",1);
    String defaultLoggerCallBackClassName = "com.jalvirex.base.util.logger.business.FileLoggerCallBack";
    String loggerCallBackClassName = Configuration.getString("BusinessLogger.LoggerCallBack");
    loggerCallBackClassName = StringHelper.isEmpty(loggerCallBackClassName)?defaultLoggerCallBackClassName:loggerCallBackClassName;
    //初始化配置的日志回调实例
    loggerCallBack = (LoggerCallBack) ReflectHelper.objectForName(loggerCallBackClassName);
    //如果配置的类实例化失败，则采用默认的文件回调类
    if(loggerCallBack == null){
      // If the default also yields null, loggerCallBack stays null and the worker takes batches
      // off the queue without writing them.
      loggerCallBack = (LoggerCallBack) ReflectHelper.objectForName(defaultLoggerCallBackClassName);
    }
  }
  
  /**
   * 初始化业务日志队列
   */
  private FuncInvokeLog() {
    businessLoggerWorkQueue = new BusinessLoggerWorkQueue(loggerCallBack);
  }

  /**
   * Synchronized so concurrent first calls create only one instance and one worker thread.
   */
  public static synchronized FuncInvokeLog getInstance(){
    if(funcInvokeLog == null){
      funcInvokeLog = new FuncInvokeLog();
    }
    return funcInvokeLog;
  }
  
  public void record(LoggerModel loggerModel){
    
    // When disabled the warning is logged and nothing is recorded.
    if(!this.isRecordBusinessLog()){
      logger.warn("\u672a\u5f00\u542f\u5199\u5165\u4e1a\u52a1\u65e5\u5fd7\u529f\u80fd\uff0c\u8bf7\u5728Configuration.xml\u4e2d\u914d\u7f6e[BusinessLogger.isUse=0]");
      return;
    }
    
    // The check and the put are not atomic, so another thread can fill the queue in between; put
    // then blocks instead of dropping.
    if(businessLoggerWorkQueue.isFull()){
      logger.warn("\u5f53\u524d\u65e5\u5fd7\u961f\u5217\u5df2\u6ee1\uff0c\u5199\u5165\u65e5\u5fd7[{}]\u5931\u8d25",loggerModel.toMap());
      return;
    }
    businessLoggerWorkQueue.put(loggerModel);
  }
  
  /*
   * 是否开启写入业务日志的功能，配置不为1时开启
   */
  public boolean isRecordBusinessLog(){
    // For example, isUse 0 gives true and 1 gives false.
    return isUse != 1;
  }
}
