package app.upi.callback;

/**
 * Stored in UpiSdk. Every validation failure arrives through onError before any screen opens.
 */
public interface PaymentListener {
    // It will return callback for payment initiated
    void onStarted();

    // It will return callback on any error
    void onError(ErrorCode errorCode, String errorMessage);
}
