package com.galmeto.kkpush.push;

/**
 * Status callbacks that PushController combines with the push events.
 */
public interface StatusListener {
    void onClose();
    void onError2(String message);
    void onFlush();
    void onReceived(long count);
    void onSent(long count);
}
