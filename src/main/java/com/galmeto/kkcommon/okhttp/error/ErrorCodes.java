package com.galmeto.kkcommon.okhttp.error;

import android.util.LongSparseArray;
import android.widget.Toast;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.ResUtil;

/**
 * The messages of the codes the HTTP layer itself produces (network failures set by HttpTask and
 * RetrofitManager), of the session codes every request can answer and of a purchase refused for
 * want of coins (5100106, as meshow's ErrorCodeMessages reads it). A code without an entry
 * reads as the kk_error_code text, which is what ErrorCodeManager and isUnknownError test for.
 */
public final class ErrorCodes {

    private static final LongSparseArray<Integer> MESSAGES = new LongSparseArray<>();

    static {
        MESSAGES.put(1, R.string.kk_error_no_network);
        MESSAGES.put(3, R.string.kk_error_file_not_found);
        MESSAGES.put(90, R.string.kk_error_socket);
        MESSAGES.put(91, R.string.kk_error_timeout);
        MESSAGES.put(92, R.string.kk_error_io);
        MESSAGES.put(103, R.string.kk_error_server_rc);
        MESSAGES.put(30001005, R.string.kk_error_http_invalid_token);
        MESSAGES.put(30001007, R.string.kk_error_http_invalid_token);
        MESSAGES.put(5100106, R.string.kk_not_enough_money);
    }

    private ErrorCodes() {
    }

    public static String getErrorMessage(long code) {
        Integer res = MESSAGES.get(code);
        return ResUtil.getString3(res != null ? res : R.string.kk_error_code);
    }

    public static String getMessage(long code) {
        return getErrorMessage(code);
    }

    /**
     * True when message is the text of a code without an entry.
     */
    public static boolean isUnknownError(long code, String message) {
        return message == null || message.equals(ResUtil.getString3(R.string.kk_error_code));
    }

    public static boolean needsDialog(long code, String message) {
        return !isUnknownError(code, message);
    }

    /**
     * Shows the code's message as a short toast.
     */
    public static void showError(long code) {
        Toast.makeText(KKCommonApplication.getInstance(), getErrorMessage(code), Toast.LENGTH_SHORT).show();
    }
}
