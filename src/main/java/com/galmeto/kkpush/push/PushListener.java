/*
 * Callbacks from a pusher: lifecycle, code rate, connection and push outcomes, and mute changes.
 */
package com.galmeto.kkpush.push;

public interface PushListener {

    void onStatusChanged();

    void onPrepared();

    void onResumed();

    void onStopped();

    /**
     * Called for each engine rate report while a push URL is set.
     */
    void onCodeRate(int rate);

    /*==========Push Events==========*/
    void onConnected();

    void onConnectFailed();

    void onConnectTimeout();

    void onPushFailed();

    void onNetworkBlocked();

    /*==========    Mute states     ==========*/

    void onMuted();

    void onUnmuted();


}
