/*
 * Callbacks for fetching the socket and push URLs, with error codes on failure.
 */
package com.galmeto.kkpush.push;

public interface StatusListener {
    void onGetSocketUrlStart();
    void onGetSocketUrl(String socketUrl);
    void onGetPushUrlSuccess();
    void onGetPushUrlFailed(long code);
    void onGetSocketUrlFailed(long code);
}
