package com.galmeto.meshow.room.api;

import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;

/**
 * Tells the registered screens that the user logged in after a verify-code check (type -65501).
 */
class LoginVerifyCallback extends BaseRequest {
    final HttpManager2 manager;

    LoginVerifyCallback(HttpManager2 manager) {
        this.manager = manager;
    }

    @Override
    public int getRequestId() {
        return -65501;
    }
}
