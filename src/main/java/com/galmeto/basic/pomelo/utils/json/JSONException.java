package com.galmeto.basic.pomelo.utils.json;

/**
 * Thrown by the pomelo JSON helpers for text that is not JSON or a value that is missing.
 */
public class JSONException extends Exception {
    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
