/*
 * Looks up data for one id. buildUrl passes the stored lookupId to RoomUrlBuilder.getUserFansUrl,
 * and a UserLiveParser parses the reply for the callback given to HttpTask.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.UserLiveParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;

public class RoomLookupRequest extends HttpTask<UserLiveParser> {

    private long lookupId;

    public RoomLookupRequest(Context context, long lookupId, ResultCallback2<UserLiveParser> callback) {
        super(context, callback);
        this.lookupId = lookupId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserFansUrl(lookupId);
    }

    @Override
    public UserLiveParser createResult() {
        return new UserLiveParser();
    }

    /**
     * isSilent is not overridden here, so the HttpTask default applies to this request.
     */
    @Override
    public int getRequestId() {
        return 10005042;
    }
}
