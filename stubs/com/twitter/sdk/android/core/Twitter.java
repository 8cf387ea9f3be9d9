// Stand-in for Twitter Kit (no Twitter service here): the initialised kit.
package com.twitter.sdk.android.core;

public class Twitter {

    private static Twitter instance;
    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(TwitterConfig config) {
        if (instance == null) {
            instance = new Twitter(config);
        }
    }

    /** Null until initialize has run. */
    public static synchronized Twitter getInstance() {
        return instance;
    }

    public boolean isDebug() {
        return config.debug;
    }
}
