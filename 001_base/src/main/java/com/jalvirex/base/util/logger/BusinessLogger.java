package com.jalvirex.base.util.logger;

/**
 * 业务日志类.
 */
public interface BusinessLogger {
    /**
     * 记录业务日志
     *
     * @param msg
     */
    public void record(String msg);
}
