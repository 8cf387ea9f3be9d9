/*
 * Turns a numeric error code into display text. The ErrorCodes table is consulted first, then each
 * registered ErrorMessageResolver in the order it was added. The first answer that differs from
 * the kk_error_code string wins, and that string is returned when none does.
 */
package com.galmeto.kkcommon.okhttp.error;

import android.util.SparseArray;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.ResUtil;

public final class ErrorCodeManager {

    private static volatile ErrorCodeManager instance;

    private static SparseArray<ErrorMessageResolver> resolvers;

    private ErrorCodeManager() {
        resolvers = new SparseArray<>();
    }

    public static ErrorCodeManager getInstance() {
        if (instance == null) {
            synchronized (ErrorCodeManager.class) {
                if (instance == null) {
                    instance = new ErrorCodeManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addResolver(ErrorMessageResolver resolver) {
        // Keys run 1, 2, 3… in insertion order, which is exactly what the 1-based loop in
        // getErrorMessage walks.
        resolvers.append(resolvers.size() + 1, resolver);
    }

    public String getErrorMessage(long code) {
        final String unKnownError = ResUtil.getString3(R.string.kk_error_code);
        String cachedError = ErrorCodes.getMessage(code);
        if (!unKnownError.equals(cachedError)) {
            return cachedError;
        }
        for (int i = 1; i < resolvers.size() + 1; i++) {
            // A resolver must return non-null text, because its result is dereferenced by equals.
            String errorString = resolvers.get(i).resolve(code);
            if (!errorString.equals(unKnownError)) {
                return errorString;
            }
        }
        return unKnownError;
    }
}
