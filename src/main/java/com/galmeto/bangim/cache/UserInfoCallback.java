package com.galmeto.bangim.cache;

import com.galmeto.bangim.message.http.UserListResponse;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * Ends one lookup. Result code 0 with users means those users are cached and delivered. Code 0
 * without users falls back to the identity itself. Any other code is treated as an error.
 */
class UserInfoCallback implements ResultCallback2<UserListResponse> {
    final IdentityCache identityCache;
    final String identity;
    final IdentityCache.InfoCallback infoCallback;

    UserInfoCallback(IdentityCache identityCache, final String identity, final IdentityCache.InfoCallback infoCallback) {
        this.identityCache = identityCache;
        this.identity = identity;
        this.infoCallback = infoCallback;
    }

    @Override
    public void onResult(UserListResponse response) {
        if (response.getResultCode() == 0) {
            if (response.getUsers() != null && response.getUsers().size() > 0) {
                //request success and message records are found.
                for (MessageRecord messageRecord : response.getUsers()) {
                    // Every record is stored under the same identity, so the last one stays
                    // cached, but each is delivered once. Caching happens before posting, so the
                    // cache is filled before the UI callback runs.
                    identityCache.fetchInfo(identity, messageRecord);
                    //deliver result to the handler for UI update.
                    identityCache.handler.post(new DeliverResult(this, messageRecord));
                }


            } else {
                //request success but nothing returned, fall back to the identity itself.
                identityCache.handler.post(new DeliverEmpty(this));
            }
        } else {
            //Request failed, it leaves info unknown.
            DebugLog.debug("UserInfoCache", "ImUserinfoTask failed : " + response.getResultCode());
            identityCache.handler.post(new DeliverError(this));
        }
    }
}
