/*
 * One shared instance that passes messages at five levels straight to a single log4j logger named
 * after this class.
 */
package com.jalvirex.base.util.logger;

import org.apache.log4j.Logger;

/**
 * 简单日志, 交由log4j输出
 */
public class SimpleLogger {

    private static final SimpleLogger INSTANCE = new SimpleLogger();

    /**
     * Which levels are written, and where, depends on the log4j configuration for that logger
     * name.
     */
    private final Logger logger = Logger.getLogger(SimpleLogger.class);

    private SimpleLogger() {
    }

    public static SimpleLogger getInstance() {
        return INSTANCE;
    }

    public void fatal(String msg) {
        logger.fatal(msg);
    }

    public void error(String msg) {
        logger.error(msg);
    }

    public void warn(String msg) {
        logger.warn(msg);
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void debug(String msg) {
        logger.debug(msg);
    }
}
