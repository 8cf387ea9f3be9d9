// Stand-in for Twitter Kit (no Twitter service here): outcome of a kit operation.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
