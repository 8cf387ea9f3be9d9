/*
 * Loads a user profile for a target id through RoomUrlBuilder.getUserDetailUrl and parses it with
 * a UserProfileParser constructed with false. Two constructors wrap the result handling: on
 * success, a clone of the returned user detail replaces the stored one, but only when AppSettings
 * already holds that user. The first of them then forwards the result to the caller; the second
 * has no caller callback. The third constructor passes the caller's callback straight through and
 * sets refresh to true. buildUrl reads only target, while equals and hashCode also include
 * refresh.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;

public class TargetRefreshRequest extends TypeOneTask<UserProfileParser> {

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || TargetRefreshRequest.class != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        TargetRefreshRequest that = (TargetRefreshRequest) obj;

        if (refresh != that.refresh) return false;
        // target is a boxed Long, so it is compared with equals rather than by identity, and two
        // null targets count as equal.
        return target != null ? target.equals(that.target) : that.target == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (target != null ? target.hashCode() : 0);
        // refresh adds 1 when true and 0 when false.
        result = 31 * result + (refresh ? 1 : 0);
        return result;
    }

    private boolean refresh;
    private Long target;

    public TargetRefreshRequest(Context context, Long target, boolean refresh, ResultCallback2<UserProfileParser> callback) {
        // The wrapper runs for every result, failures included, and always calls
        // callback.onResult, so callback must be non-null.
        super(context, rst -> {
            // update the stored copy only if that user is already kept locally
            if (rst.isSuccess()) {
                // A clone of the parsed detail is stored, not the parser's own userInfo object.
                UserDetail userDetail = rst.userInfo.clone();
                // Users not already held by AppSettings are skipped, so this path adds no new
                // stored user.
                if (AppSettings.getInstance().hasUserDetail(userDetail.getUserId()))
                    AppSettings.getInstance().saveUserDetail(userDetail);
            }
            callback.onResult(rst);
        });
        this.refresh = refresh;
        this.target = target;

    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserDetailUrl(target);
    }

    @Override
    public UserProfileParser createResult() {
        return new UserProfileParser(false);
    }

    /**
     * Same store update as the first constructor, but with no caller callback; target and refresh
     * are assigned in the other order, which changes nothing.
     */
    public TargetRefreshRequest(Context context, Long target, boolean refresh) {
        super(context, rst -> {
            if (rst.isSuccess()) {
                UserDetail userDetail = rst.userInfo.clone();
                if (AppSettings.getInstance().hasUserDetail(userDetail.getUserId()))
                    AppSettings.getInstance().saveUserDetail(userDetail);
            }
        });
        this.target = target;
        this.refresh = refresh;
    }

    public TargetRefreshRequest(Long target, ResultCallback2<UserProfileParser> callback) {
        // No Context and no store update; the result goes straight to the callback.
        super(callback);
        this.target = target;
        this.refresh = true;
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005001;
    }
}
