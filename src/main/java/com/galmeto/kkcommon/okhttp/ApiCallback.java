/*
 * Receives either a parsed result or an error code with message.
 */
package com.galmeto.kkcommon.okhttp;

public interface ApiCallback<T> {
	void onSuccess(T response);
	void onError(long err, String msg);
}
