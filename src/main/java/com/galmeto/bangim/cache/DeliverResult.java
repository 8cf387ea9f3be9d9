/*
 * Runnable that passes one looked-up record to the caller's callback; UserInfoCallback posts one
 * per returned user, after caching that user.
 */
package com.galmeto.bangim.cache;

class DeliverResult implements Runnable {
    final UserInfoCallback userInfoCallback;
    final MessageRecord record;

    DeliverResult(UserInfoCallback userInfoCallback, MessageRecord record) {
        this.userInfoCallback = userInfoCallback;
        this.record = record;
    }

    @Override
    public void run() {
        userInfoCallback.infoCallback.onInfoLoaded(record);
    }
}
