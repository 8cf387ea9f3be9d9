/*
 * Unchecked exception for an operation reached before a required method was called; with arguments
 * the message reads "Must first call <method> in <context>".
 */
package com.galmeto.kkcommon.exception;

/**
 * 该异常表示，操作必须先调用某个方法。
 */
public class MustCallException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MustCallException() {
	}

	public MustCallException(String method, String context) {
		super("Must first call " + method + " in " + context);
	}

	public MustCallException(String method, Class<?> context) {
		this(method, context.getSimpleName());
	}
}
