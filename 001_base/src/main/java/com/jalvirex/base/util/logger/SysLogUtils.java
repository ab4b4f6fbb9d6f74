package com.jalvirex.base.util.logger;

import com.jalvirex.base.util.StringHelper;

import org.slf4j.Logger;

/**
 * 日志辅助工具类
 *
 */
public class SysLogUtils {

	/**
	 * Returns a new instance with no state; all logging methods are static.
	 */
	public static SysLogUtils getLogger(){
		return new SysLogUtils();
	}

	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param arguments
	 */
	public static void debug(Logger logger, String message, Object ...arguments){
		if(logger.isDebugEnabled()){
			String requestId = RequestIdContext.getRequestId();
			logger.debug(concat(requestId, message), arguments);
		}

	}

	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void debug(Logger logger, Object message) {
		if(logger.isDebugEnabled()){
			String requestId = RequestIdContext.getRequestId();
			logger.debug(concat(requestId, message));
		}
		
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void debug(Logger logger, String message){
		// Passing "" returns the same as getRequestId() with no argument: the thread's id or an
		// empty string.
		if(logger.isDebugEnabled()){
			String requestId = RequestIdContext.getRequestId("");
			logger.debug(concat(requestId, message));
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param t
	 */
	public static void debug(Logger logger, String message, Throwable t) {
		if(logger.isDebugEnabled()){
			String requestId = RequestIdContext.getRequestId("");
			logger.debug(concat(requestId, message), t);
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void debug(Logger logger, String requestId, String message){
		// The thread's id, when set, replaces the requestId argument; the argument is used only
		// when the thread has no id.
		if(logger.isDebugEnabled()){
			requestId = RequestIdContext.getRequestId(requestId);
			logger.debug(concat(requestId, message));
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param t
	 */
	public static void debug(Logger logger, String requestId, String message, Throwable t) {
		if(logger.isDebugEnabled()){
			requestId = RequestIdContext.getRequestId(requestId);
			logger.debug(concat(requestId, message), t);
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param arguments
	 */
	public static void info(Logger logger, String message, Object ...arguments){
		if(logger.isInfoEnabled()){
			String requestId = RequestIdContext.getRequestId("");
			logger.info(concat(requestId, message), arguments);
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void info(Logger logger, Object message) {
		if(logger.isInfoEnabled()){
			String requestId = RequestIdContext.getRequestId("");
			logger.info(concat(requestId, message));
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void info(Logger logger, String message){
		if(logger.isInfoEnabled()){
			String requestId = RequestIdContext.getRequestId("");
			logger.info(concat(requestId, message));
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param t
	 */
	public static void info(Logger logger, String message, Throwable t) {
		if(logger.isInfoEnabled()){
			String requestId = RequestIdContext.getRequestId("");
			logger.info(concat(requestId, message), t);
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void info(Logger logger, String requestId, String message){
		if(logger.isInfoEnabled()){
			requestId = RequestIdContext.getRequestId(requestId);
			logger.info(concat(requestId, message));
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param t
	 */
	public static void info(Logger logger, String requestId, String message, Throwable t) {
		if(logger.isInfoEnabled()){
			requestId = RequestIdContext.getRequestId(requestId);
			logger.info(concat(requestId, message), t);
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param arguments
	 */
	public static void warn(Logger logger, String message, Object ...arguments){
		if(logger.isWarnEnabled()){
			String requestId = RequestIdContext.getRequestId("");
			logger.warn(concat(requestId, message), arguments);
		}
		
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void warn(Logger logger, Object message) {
		if(logger.isWarnEnabled()){
			String requestId = RequestIdContext.getRequestId("");
			logger.warn(concat(requestId, message));
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void warn(Logger logger, String message){
		// This overload and the other String-message warn and error forms skip the level check
		// entirely, while the varargs and Object forms check their own level.
		String requestId = RequestIdContext.getRequestId("");
		logger.warn(concat(requestId, message));

	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param t
	 */
	public static void warn(Logger logger, String message, Throwable t) {
		String requestId = RequestIdContext.getRequestId("");
		logger.warn(concat(requestId, message), t);
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void warn(Logger logger, String requestId, String message){
		requestId = RequestIdContext.getRequestId(requestId);
		logger.warn(concat(requestId, message));
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param t
	 */
	public static void warn(Logger logger, String requestId, String message, Throwable t) {
		requestId = RequestIdContext.getRequestId(requestId);
		logger.warn(concat(requestId, message), t);
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param arguments
	 */
	public static void error(Logger logger, String message, Object ...arguments){
		if(logger.isErrorEnabled()){
			String requestId = RequestIdContext.getRequestId("");
			logger.error(concat(requestId, message), arguments);
		}
		
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void error(Logger logger, Object message) {
		if(logger.isErrorEnabled()){
			String requestId = RequestIdContext.getRequestId("");
			logger.error(concat(requestId, message));
		}
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void error(Logger logger, String message){
		String requestId = RequestIdContext.getRequestId("");
		logger.error(concat(requestId, message));

	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param t
	 */
	public static void error(Logger logger, String message, Throwable t) {
		String requestId = RequestIdContext.getRequestId("");
		logger.error(concat(requestId, message), t);
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 */
	public static void error(Logger logger, String requestId, String message){
		requestId = RequestIdContext.getRequestId(requestId);
		logger.error(concat(requestId, message));
	}
	
	/**
	 * Logger interface wrapper
	 * @param logger
	 * @param message
	 * @param t
	 */
	public static void error(Logger logger, String requestId, String message, Throwable t) {
		requestId = RequestIdContext.getRequestId(requestId);
		logger.error(concat(requestId, message), t);
	}
	
	/**
	 * 描述：
	 * String 连接方法
	 * @param requestId
	 * @param message
	 * @return
	 */
	private static String concat(String requestId, Object message) {
		StringBuilder str = new StringBuilder();
		if(!StringHelper.isEmpty(requestId)){
			str.append("[RequestId:").append(requestId).append("] ");
		}
		str.append(message.toString());
		
		return str.toString();
	}
	
	/**
	 * 描述：
	 * String 连接方法
	 * @param requestId
	 * @param message
	 * @return
	 */
	private static String concat(String requestId, String message) {
		StringBuilder str = new StringBuilder();
		if(!StringHelper.isEmpty(requestId)){
			str.append("[RequestId:").append(requestId).append("] ");
		}
		str.append(message);
		
		return str.toString();
	}
}
