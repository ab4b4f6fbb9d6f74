/*
 * Unchecked exception whose message and cause both come from one SLF4J formatting pass.
 */
package com.jalvirex.base.util.reflect;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * 反射调用异常, 消息中的{}由参数依次填充, 最后一个参数为Throwable时作为原因
 */
public class ReflectInvokeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ReflectInvokeException(String pattern, Object... args) {
		// Example: the pattern "call {} failed" with the args "run" and ex gives the message "call
		// run failed" and the cause ex; without a trailing Throwable the cause is null.
		this(MessageFormatter.arrayFormat(pattern, args));
	}

	private ReflectInvokeException(FormattingTuple tuple) {
		super(tuple.getMessage(), tuple.getThrowable());
	}
}
