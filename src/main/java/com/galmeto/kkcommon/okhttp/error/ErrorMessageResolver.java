/*
 * Maps an error code to text; returning the kk_error_code string means the code is unresolved.
 */
package com.galmeto.kkcommon.okhttp.error;

public interface ErrorMessageResolver {

    String resolve(long code);
}
