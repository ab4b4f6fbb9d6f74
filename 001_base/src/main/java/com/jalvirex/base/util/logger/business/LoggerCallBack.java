package com.jalvirex.base.util.logger.business;

/**
 * Receives each drained batch on the queue's worker thread; the array is never empty.
 */
public interface LoggerCallBack {
  /**
   * 回调方法
   * @param loggerModels 日志对象列表
   */
  public void run(LoggerModel[] loggerModels);
}
