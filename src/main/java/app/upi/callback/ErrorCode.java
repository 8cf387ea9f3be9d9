/*
 * Error kinds passed to PaymentListener.onError. Validation failures use INVALID_PARAM.
 */
package app.upi.callback;

public enum ErrorCode {
    INVALID_PARAM, UNKNOWN_ERROR
}
