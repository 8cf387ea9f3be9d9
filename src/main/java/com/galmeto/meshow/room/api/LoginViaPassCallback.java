package com.galmeto.meshow.room.api;

import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;

/**
 * Tells the registered screens that the user logged in through a third-party pass (type -65501).
 */
class LoginViaPassCallback extends BaseRequest {
    final HttpManager2 manager;

    LoginViaPassCallback(HttpManager2 manager) {
        this.manager = manager;
    }

    @Override
    public int getRequestId() {
        return -65501;
    }
}
