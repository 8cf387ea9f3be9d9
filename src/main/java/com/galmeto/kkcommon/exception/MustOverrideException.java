/*
 * Unchecked exception for calling a method that has to be overridden; with arguments the message
 * reads "Must override <method> in <context>", a Class giving its simple name.
 */
package com.galmeto.kkcommon.exception;

/**
 * 该异常表示，调用的方法必须被重写。
 * 
 */
public class MustOverrideException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MustOverrideException() {
	}

	public MustOverrideException(String method, String context) {
		super("Must override " + method + " in " + context);
	}

	public MustOverrideException(String method, Class<?> context) {
		this(method, context.getSimpleName());
	}
}
