package com.galmeto.meshow.room.api;

import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;

/**
 * Tells the registered screens that the user logged out (type -65516).
 */
class LogoutCallback extends BaseRequest {
    final HttpManager2 manager;

    LogoutCallback(HttpManager2 manager) {
        this.manager = manager;
    }

    @Override
    public int getRequestId() {
        return -65516;
    }
}
