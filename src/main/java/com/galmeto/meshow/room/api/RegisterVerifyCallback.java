package com.galmeto.meshow.room.api;

import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;

/**
 * Tells the registered screens that the newly registered user is logged in (type -65501).
 */
class RegisterVerifyCallback extends BaseRequest {
    final HttpManager2 manager;

    RegisterVerifyCallback(HttpManager2 manager) {
        this.manager = manager;
    }

    @Override
    public int getRequestId() {
        return -65501;
    }
}
