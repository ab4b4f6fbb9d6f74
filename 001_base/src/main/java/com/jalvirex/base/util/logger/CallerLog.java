/*
 * Provides static logging calls that resolve, on every call, an SLF4J logger named after the class
 * that invoked them, so callers need no logger field of their own. Each level method and each
 * isXEnabled check goes through getLogger, which walks the current stack in getCallClass. When no
 * caller can be found, the logger named after CallerLog is used instead.
 */
package com.jalvirex.base.util.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallerLog {

    /**获取调用类的静态日志记录对象给 CallerLog*/
    private static final Class< CallerLog >		CALLER_LOG_UTIL_CLASS = CallerLog.class;

    //当无法获取调用日志对象时使用该下面获取的日志对象
    private static final Logger					CALLER_LOGGER = LoggerFactory.getLogger(CALLER_LOG_UTIL_CLASS);

    /**
     * Returns the logger of the first class outside CallerLog on the stack, or CALLER_LOGGER when
     * getCallClass yields null, for example when the JVM supplies an empty stack trace.
     */
    public static Logger getLogger() {
        String invokeClassName = getCallClass();
        if (invokeClassName != null) {
            return LoggerFactory.getLogger(invokeClassName);
        } else {
            return CALLER_LOGGER;
        }
    }

    /**
     * 记录trace级别的日志
     * @param message
     */
    public static void trace(String message){
        // getLogger and isTraceEnabled each walk the stack, so every call does it twice; both
        // resolve to the same caller because either way the outermost CallerLog frame is this
        // public method.
        Logger callerLog = getLogger();
        if(isTraceEnabled()){
            callerLog.trace(message);
        }
    }

    /**
     * 记录trace级别的日志
     * @param message
     */
    public static void trace(String message, Object... args){
        Logger callerLog = getLogger();
        if(isTraceEnabled()){
            callerLog.trace(message, args);
        }
    }
    /**
     * 记录debug级别的日志
     * @param message
     */
    public static void debug(String message){
        Logger callerLog = getLogger();
        if(isDebugEnabled()){
            callerLog.debug(message);
        }
    }

    /**
     * 记录debug级别的日志
     * @param message
     */
    public static void debug(String message, Object... args){
        Logger callerLog = getLogger();
        if(isDebugEnabled()){
            callerLog.debug(message, args);
        }
    }


    /**
     * 记录info级别的日志
     * @param message
     */
    public static void info(String message){
        Logger callerLog = getLogger();
        if(isInfoEnabled()){
            callerLog.info(message);
        }
    }

    /**
     * 记录info级别的日志
     * @param message
     */
    public static void info(String message, Object... args){
        Logger callerLog = getLogger();
        if(isInfoEnabled()){
            callerLog.info(message, args);
        }
    }

    /**
     * 记录warn级别的日志
     * @param message
     */
    public static void warn(String message){
        Logger callerLog = getLogger();
        if(isWarnEnabled()){
            callerLog.warn(message);
        }
    }

    /**
     * 记录warn级别的日志
     * @param message
     */
    public static void warn(String message, Object... args){
        Logger callerLog = getLogger();
        if(isWarnEnabled()){
            callerLog.warn(message, args);
        }
    }

    /**
     * 记录error级别的日志
     * @param message
     */
    public static void error(String message){
        Logger callerLog = getLogger();
        if(isErrorEnabled()){
            callerLog.error(message);
        }
    }
    /**
     * 记录error级别的日志
     * @param message
     */
    public static void error(String message, Object... args){
        Logger callerLog = getLogger();
        if(isErrorEnabled()){
            callerLog.error(message, args);
        }
    }

    /**
     * 是否启用trace日志
     * @return
     */
    public static boolean isTraceEnabled(){
        return getLogger().isTraceEnabled();
    }

    /**
     * 是否启用debug日志
     * @return
     */
    public static boolean isDebugEnabled(){
        return getLogger().isDebugEnabled();
    }

    /**
     * 是否启用info日志
     * @return
     */
    public static boolean isInfoEnabled(){
        return getLogger().isInfoEnabled();
    }

    /**
     * 是否启用warn日志
     * @return
     */
    public static boolean isWarnEnabled(){
        return getLogger().isWarnEnabled();
    }


    /**
     * 是否启用error日志
     * @return
     */
    public static boolean isErrorEnabled(){
        return getLogger().isErrorEnabled();
    }




    /**
     * 获取调用类对象
     *
     * @return
     */
    private static String getCallClass() {
        // Walks the stack from the outermost frame inward and returns the class of the frame just
        // outside the outermost CallerLog frame. Example: frames [getCallClass, getLogger, info,
        // Service.run, Thread.run] are read from index 4, setting prevClass to Thread, then
        // Service; index 2 is CallerLog, so Service is returned.
        Throwable throwable = new Throwable();
        StackTraceElement[] elements = throwable.getStackTrace();
        String prevClass = null;
        for (int i = elements.length - 1; i >= 0; i--) {
            String thisClass = elements[i].getClassName();
            // 如果存在调用者类，且调用者类下标未越界则获取调用者的类名
            if (CALLER_LOG_UTIL_CLASS.getName().equals(thisClass) && i + 1 < elements.length) {
                return prevClass;
            }
            prevClass = thisClass;
        }
        return prevClass;
    }
}
