/*
 * Sends a request keyed by one anchor id. The constructor stores the id, buildUrl hands it to
 * RoomUrlBuilder.getRoomLimitUrl, and createResult supplies a TagCodeParser for the response. Two
 * instances compare equal only when the base task does and their anchor ids match.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class AnchorIdRequest extends TypeOneTask {

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Exact class comparison, so a subclass instance never equals this one, even with the same
        // id.
        if (obj == null || !(getClass() == obj.getClass())) return false;
        if (!super.equals(obj)) return false;

        AnchorIdRequest that = (AnchorIdRequest) obj;

        return anchorId == that.anchorId;
    }

    @Override
    public JsonParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves; anchorId 5 adds 5,
        // and 1L<<32 adds 1.
        result = 31 * result + (int) (anchorId ^ (anchorId >>> 32));
        return result;
    }

    private long anchorId;

    public AnchorIdRequest(Context context, long anchorId) {
        // Only a Context is passed up; no result callback is registered here.
        super(context);
        this.anchorId = anchorId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRoomLimitUrl(anchorId);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006003;
    }
}
