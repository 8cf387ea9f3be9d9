/*
 * Response for a contribution rank: the total count, a portrait prefix, an end time and ranked
 * user entries with rank, contribution and live status fields.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ContributionRankBean extends BaseResponse {
    public static final int STATUS_ACTIVE = 1;

    public int count;
    public String portraitPrefix;
    public long endTime;
    public List<RankInfoBean> rankInfo;

    @Keep
    public static class RankInfoBean {
        public int city;
        public int liveType;
        public int screenType;
        public long userId;
        public String nickname;
        public String portrait;
        public int gender;
        public int rank;
        /**
         * contribution is an int here, while FansRankingListV2 holds contribution as a long.
         */
        public int contribution;
        public int roomSource;
        public int active;
    }
}
