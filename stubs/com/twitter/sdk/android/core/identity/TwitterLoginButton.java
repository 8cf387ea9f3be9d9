// Stand-in for Twitter Kit's login button (no Twitter service here): a click reports sign-in
// failure to the callback on the main thread.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        super(context);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null");
        }
        this.callback = callback;
    }

    public Callback<TwitterSession> getCallback() {
        return callback;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        final Callback<TwitterSession> cb = callback;
        if (cb != null) {
            // Posted on the main looper: the button is usually never attached to a window, and a
            // view's own post would wait for that.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.failure(new TwitterException("Twitter sign-in is not available."));
                }
            });
        }
        return handled;
    }

    /** No authorization activity is started here, so no result belongs to this button. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
