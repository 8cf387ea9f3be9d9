/*
 * Carries honor wall entries, each naming a sender and a receiver with their levels, portraits and
 * gender, plus a gift, its total count and the send time. A wrapper holds either a whole list or
 * one entry, chosen by which constructor is called, with a count and TagCode alongside.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GetHonorWallListBean {

    public List<HonorWallListBean> honorWallList;

    public int count;
    public String TagCode;

    public static final int RANK_TYPE_1 = 1;
    public static final int RANK_TYPE_2 = 2;

    public HonorWallListBean mWallListBean;


    /**
     * Fills only the list and leaves mWallListBean null; the other constructor does the reverse.
     */
    public GetHonorWallListBean(List<HonorWallListBean> data) {
        this.honorWallList = data;
    }

    public GetHonorWallListBean(HonorWallListBean data) {
        this.mWallListBean = data;
    }

    @Keep
    public static class HonorWallListBean {
        public int sUserId;
        public String sNickname;
        public long giftId;
        public String giftName;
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
        public String giftIcon;
        public int rankType;
    }
}
