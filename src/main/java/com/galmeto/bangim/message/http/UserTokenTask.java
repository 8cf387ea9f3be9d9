/*
 * Task that fetches the user's signature. It builds the signed token URL from the user id and
 * token and parses the reply with SignedTagResponse, which exposes sig.
 */
package com.galmeto.bangim.message.http;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;

public class UserTokenTask extends HttpTask<SignedTagResponse> {

    private long userId;
    private String token;

    public UserTokenTask(long userId, ResultCallback2<SignedTagResponse> resultCallback, String token) {
        super(resultCallback);
        this.userId = userId;
        this.token = token;
    }

    @Override
    public String buildUrl() {
        return ImUrlBuilder.buildUserTokenUrl(userId, token);
    }

    @Override
    public SignedTagResponse createResult() {
        return new SignedTagResponse();
    }

    @Override
    public int getRequestId() {
        return 50001009;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserTokenTask that = (UserTokenTask) o;

        // Equality needs the same class, user id and token. TextUtils.equals treats two null
        // tokens as equal, and the base task's equality is not consulted.
        return userId == that.userId && TextUtils.equals(this.token, that.token);
    }

}
