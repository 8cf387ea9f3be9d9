// Stand-in for Twitter Kit (no Twitter service here): the kit's error.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
