/*
 * Static facade that passes fatal, error, warn, info and debug messages unchanged to the
 * SimpleLogger obtained once at class initialisation; the private constructor blocks
 * instantiation.
 */
package com.jalvirex.base.util.logger;

/**
 * 简单的日志系统
 *
 */
public class TKLogger {
    private static SimpleLogger simpleLogger = SimpleLogger.getInstance();

    private TKLogger() {

    }

    public static void fatal(String msg) {
        simpleLogger.fatal(msg);
    }

    public static void error(String msg) {
        simpleLogger.error(msg);
    }

    public static void warn(String msg) {
        simpleLogger.warn(msg);
    }

    public static void info(String msg) {
        simpleLogger.info(msg);
    }

    public static void debug(String msg) {
        simpleLogger.debug(msg);
    }
}
