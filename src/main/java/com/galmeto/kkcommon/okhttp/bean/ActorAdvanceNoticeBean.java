/*
 * Response listing PK advance notices, each pairing a left and a right actor with a start time, an
 * end time and a pkState.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ActorAdvanceNoticeBean extends BaseResponse {
    public List<AdvanceNotices> advanceNotices;

    @Keep
    public static class AdvanceNotices {
        public int pkState;  //0禁止，1预告，2开始
        public long startTime;
        public long endTime;
        public ActorInfo leftActorInfo;
        public ActorInfo rightActorInfo;
    }

    /**
     * A type of its own: AdvanceNoticeBean nests a different ActorInfo with the same fields, so
     * the two cannot be swapped without copying field by field.
     */
    @Keep
    public static class ActorInfo {
        public int actorId;
        public int actorLevel;
        public int gender;
        public String portrait;
        public String nickname;
        public int liveType;
        public int roomMode;
        public int screenType;
        public int richLevel;
        public int roomSource;
    }
}
