/*
 * Error resolver that returns null for every status code, so it supplies no message text.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.okhttp.error.ErrorMessageResolver;

public class NullStringProvider implements ErrorMessageResolver {
    @Override
    public String resolve(long status) {
        return null;
    }
}
