/*
 * Holds a list of honor wall entries with a count and TagCode. Each entry records a sender and a
 * receiver, a gift with its total count, and the send time. It declares no constructor, so it
 * keeps Java's default no-argument one.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GetHonorWallListV2 {
    public List<HonorWallListBean> honorWallList;
    public int count;
    public String TagCode;

    @Keep
    public static class HonorWallListBean {
        public int sUserId;
        public String sNickname;
        public int giftId;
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
    }
}
