package com.galmeto.engine.push;

/**
 * Base of the push engines: the listener that receives their push events (connect, failure,
 * bitrate changes, sent counts) and the address of the server they push to.
 */
public abstract class BaseEngine {

    public interface OnPushMessageListener {
        void onPushMessage(int messageType, Object data, Object args);
    }

    public abstract String getPushIp();
}
