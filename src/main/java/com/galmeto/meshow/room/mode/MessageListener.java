package com.galmeto.meshow.room.mode;

/**
 * Follows the upload of one posted message; publishedTime identifies the message.
 */
public interface MessageListener {

    void onProgress(int progress, long publishedTime);

    void onSuccess(long publishedTime);

    void onFailed(long publishedTime);
}
