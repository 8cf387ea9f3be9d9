/*
 * Runnable posted when a lookup fails: hands the caller's callback a record holding the bare
 * identity, without caching it, so a later cacheInfo call requests it again.
 */
package com.galmeto.bangim.cache;

class DeliverError implements Runnable {
    final UserInfoCallback userInfoCallback;

    DeliverError(UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

    @Override
    public void run() {
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.setContent(userInfoCallback.identity);
        userInfoCallback.infoCallback.onInfoLoaded(messageRecord);
    }
}
