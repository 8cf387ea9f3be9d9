/*
 * Lists reward winners, each with a portrait, nickname, gender and reward name, beside a path
 * prefix.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class WinRewardInfoBean {

    public ArrayList<WinRewardInfo> winRewardInfo;
    public String pathPrefix;

    /**
     * As a non-static inner class, each WinRewardInfo needs an enclosing WinRewardInfoBean
     * instance to be created.
     */
    @Keep
    public class WinRewardInfo {
        public String userPortrait;
        public String nickname;
        public int gender;
        public String rewardName;

    }
}
