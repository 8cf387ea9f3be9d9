/*
 * Wraps honor wall ranking entries for one gift, named by gift id, name and icon. Each entry pairs
 * a sender and a receiver with their levels, portraits and gender, a total count and a send time.
 * The wrapper holds either the full list or a single entry.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GetHonorWallRankingListBean {

    public List<HonorWallRankingListBean> honorWallRankingList;

    public String giftName;
    public String TagCode;
    public long giftId;
    public String giftIcon;

    public HonorWallRankingListBean mWallRankingListBean;

    public GetHonorWallRankingListBean(List<HonorWallRankingListBean> data) {
        this.honorWallRankingList = data;
    }

    /**
     * Sets the icon and a single entry; the list, gift id and gift name stay at their defaults.
     */
    public GetHonorWallRankingListBean(String giftIcon, HonorWallRankingListBean data) {
        this.giftIcon = giftIcon;
        this.mWallRankingListBean = data;
    }

    @Keep
    public static class HonorWallRankingListBean {
        public int sUserId;
        public String sNickname;
        public int totalCount;
        public int dUserId;
        public int dGender;
        public int sGender;
        public String sPortrait;
        public String dPortrait;
        public String dNickname;
        public long sendTime;
        public int dRichLevel;
        public int dActorLevel;
        public int sRichLevel;
    }
}
