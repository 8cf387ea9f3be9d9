/*
 * Response with a page of PK advance notices, a count, a path prefix and an operator id; each
 * notice pairs two nested actor records with a time window and a pkState.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AdvanceNoticeBean extends BaseResponse {
    public static final int STATUS_ING = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;

    public String pathPrefix;
    public int count;
    public List<AdvanceNotices> advanceNotices;
    public long officialOperatorId;

    @Keep
    public static class AdvanceNotices {
        public long startTime;
        public long endTime;
        public int pkState;  //0禁止，1预告，2开始
        public ActorInfo leftActorInfo;
        public ActorInfo rightActorInfo;

        /**
         * Nested inside AdvanceNotices and distinct from ActorAdvanceNoticeBean.ActorInfo despite
         * identical fields, so code written for one type does not accept the other.
         */
        @Keep
        public static class ActorInfo {
            public int actorId;
            public String portrait;
            public int gender;
            public int actorLevel;
            public String nickname;
            public int liveType;
            public int screenType;
            public int richLevel;
            public int roomSource;
            public int roomMode;
        }
    }
}
