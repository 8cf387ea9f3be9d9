// Stand-in for Twitter Kit (no Twitter service here): the kit's logger.
package com.twitter.sdk.android.core;

public interface Logger {
    int getLogLevel();
}
