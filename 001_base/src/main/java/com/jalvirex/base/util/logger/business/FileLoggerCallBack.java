/*
 * Writes each model's map form as one string through the shared LocalQueueLogger, in array order.
 */
package com.jalvirex.base.util.logger.business;

import com.jalvirex.base.util.logger.LocalQueueLogger;

/**
 * 将每条业务日志写成本地业务日志文件中的一行
 */
public class FileLoggerCallBack implements LoggerCallBack {

  @Override
  public void run(LoggerModel[] loggerModels) {
    for (LoggerModel loggerModel : loggerModels) {
      LocalQueueLogger.getInstance().record(String.valueOf(loggerModel.toMap()));
    }
  }
}
