/*
 * Runnable posted to the main-thread handler when a lookup succeeds but returns no users: caches a
 * record holding the bare identity, then hands it to the caller's callback.
 */
package com.galmeto.bangim.cache;

class DeliverEmpty implements Runnable {
    final UserInfoCallback userInfoCallback;

    DeliverEmpty(UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

    @Override
    public void run() {
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.setContent(userInfoCallback.identity);
        userInfoCallback.identityCache.fetchInfo(userInfoCallback.identity, messageRecord);
        userInfoCallback.infoCallback.onInfoLoaded(messageRecord);
    }
}
