/*
 * Describes one game round: a string id, end time, countdown, systemTime, the gift list and a
 * post-end record duration. It also holds three animation URLs, each paired with an MD5 string.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MagicLampGameInfo extends BaseResponse {
    public String id;
    public long endTime;
    public int countdown;
    public long systemTime;
    public List<MagicLampGiftInfo> giftList;

    public int recordDurationAfterOver;
    
    public String openAnimation;
    public String openAnimationMD5;
    public String winAnimation;
    public String winAnimationMD5;
    public String closeAnimation;
    public String closeAnimationMD5;
}
