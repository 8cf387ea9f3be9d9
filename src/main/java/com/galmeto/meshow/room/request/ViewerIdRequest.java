/*
 * Requests data for one viewer id. buildUrl passes the final viewerId to
 * RoomUrlBuilder.getUserPropUrl, and a MyPropsParser reads the reply for the callback. Two
 * requests are equal only with the exact class, equal base task state and the same viewerId, and
 * hashCode combines the same values.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.MyPropsParser;

public class ViewerIdRequest extends TypeOneTask<MyPropsParser> {

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The class literal test rejects null and subclasses before the cast below.
        if (obj == null || ViewerIdRequest.class != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        ViewerIdRequest that = (ViewerIdRequest) obj;

        return viewerId == that.viewerId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: viewerId (1L<<32) | 5 has high half 1 and low half 5, so it folds to 1 ^ 5 = 4.
        result = 31 * result + (int) (viewerId ^ (viewerId >>> 32));
        return result;
    }

    /**
     * Final, so equality and the hash cannot drift after construction.
     */
    private final long viewerId;

    public ViewerIdRequest(Context context, long viewerId, ResultCallback2<MyPropsParser> callback) {
        super(context, callback);
        this.viewerId = viewerId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserPropUrl(viewerId);
    }

    @Override
    public MyPropsParser createResult() {
        return new MyPropsParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005019;
    }
}
