/*
 * Wraps one reward entry with a path prefix and TagCode; the constructor sets only the entry.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

@Keep
public class TreasureRewardBean {
    public RewardInfoBean rewardInfo;
    public String pathPrefix;
    public String TagCode;

    public TreasureRewardBean(RewardInfoBean rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    @Keep
    public static class RewardInfoBean {
        public String rewardPath;
        public int rewardType;
        public String rewardName;
        public int endTime;
        public int rewardState;
        public int startTime;

        public int winnerId;
        public String winnerName;
        public int gender;
        public String userPortrait;

        public int joinState;
        public int joinCount;

        public long rewardPrice;
        public String rewardValue;
        public int refUnit;

        public int refundCoins;
    }
}
