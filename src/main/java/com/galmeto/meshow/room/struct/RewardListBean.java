/*
 * Lists reward entries beside a count, TagCode and path prefix. Each entry carries a reward's
 * path, type, name, id and state, with start and end times as longs. It also holds the winner's
 * id, name, portrait and gender, plus a join state and join count.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RewardListBean {
    public String TagCode;
    public int count;
    public String pathPrefix;
    public List<RewardInfoBean> rewardInfo;

    @Keep
    public static class RewardInfoBean {
        public String rewardPath;
        public int rewardType;
        public String rewardName;
        public long endTime;
        public int rewardId;
        public int rewardState;
        public long startTime;

        public int winnerId;
        public String winnerName;
        public String userPortrait;
        public int gender;

        public int joinState;
        public int joinCount;
    }
}
