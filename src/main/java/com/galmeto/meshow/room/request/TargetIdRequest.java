/*
 * Sends a request keyed by one target id. buildUrl passes the id to RoomUrlBuilder.getNewsLikeUrl,
 * and createResult supplies a NewsParser that is delivered to the callback typed for NewsParser.
 * The class extends the raw TypeOneTask, so createResult is declared as returning JsonParser.
 * Equality needs the exact class, equal base state and the same id.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.NewsParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class TargetIdRequest extends TypeOneTask {

    public TargetIdRequest(Context context, long targetId, ResultCallback2<NewsParser> callback) {
        super(context, callback);
        this.targetId = targetId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || TargetIdRequest.class != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        TargetIdRequest that = (TargetIdRequest) obj;

        return targetId == that.targetId;
    }

    @Override
    public JsonParser createResult() {
        return new NewsParser();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // XOR folds the long into 32 bits: targetId -1 folds to 0, so -1 and 0 share this part of
        // the hash while equals still separates them.
        result = 31 * result + (int) (targetId ^ (targetId >>> 32));
        return result;
    }

    long targetId;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsLikeUrl(targetId);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006012;
    }
}
