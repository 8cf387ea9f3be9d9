package com.galmeto.meshow.room.api;

import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;

/**
 * Tells the registered screens that the user logged in by SMS code (type -65501).
 */
class VerifyCodeCallback extends BaseRequest {
    final HttpManager2 manager;

    VerifyCodeCallback(HttpManager2 manager) {
        this.manager = manager;
    }

    @Override
    public int getRequestId() {
        return -65501;
    }
}
