/*
 * Response bean holding a list of entries, each pairing a UserInfo with an ActorInfo and the
 * timing values endTime, remainTime and totalTime. Both nested info types carry a long userId, a
 * portrait, a nickname and a gender, and ActorInfo adds screenType, liveType and roomSource.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SuperHotList extends BaseResponse {

    public List<SuperPopularList> superPopularList;

    @Keep
    public static class SuperPopularList {
        /**
         * 用户信息
         */
        public UserInfo userInfo;
        /**
         * 房间信息
         */
        public ActorInfo actorInfo;
        /**
         * 结束时间
         */
        public long endTime;
        /**
         * 本轮结束剩余时间
         */
        public long remainTime;
        /**
         * Unlike endTime and remainTime above it, totalTime has no doc comment here.
         */
        public long totalTime;


        @Keep
        public static class UserInfo {
            /**
             * 头像
             */
            public String portrait;
            /**
             * 性别
             */
            public int gender;
            /**
             * 昵称
             */
            public String nickname;
            /**
             * 用户id 需为长整型
             */
            public long userId;
        }

        @Keep
        public static class ActorInfo {
            /**
             * Declared long, matching UserInfo.userId, whose doc says user ids must be long
             * integers.
             */
            public long userId;
            public String nickname;
            public String portrait;
            public int gender;
            public int screenType;
            public int liveType;
            public int roomSource;
        }
    }
}
