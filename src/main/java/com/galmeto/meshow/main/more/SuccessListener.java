/*
 * Called by FeedbackFragment after a feedback request returns error code 0.
 */
package com.galmeto.meshow.main.more;

public interface SuccessListener {
    void onSuccess();
}
