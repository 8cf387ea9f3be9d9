/*
 * One game record holder that can be copied from another record.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class GameRecordInfo {
    public long userId;
    public String nickname;
    public String portrait;
    public int gender;
    public int level;
    public long score;
    public long breakTime;
    public String descTemplate;

    /**
     * Copies every field; a null source leaves all fields at their defaults (0 or null), and the
     * strings are shared, which is harmless because they are immutable.
     */
    public GameRecordInfo(GameRecordInfo newState) {
        if (newState == null) return;
        userId = newState.userId;
        nickname = newState.nickname;
        portrait = newState.portrait;
        gender = newState.gender;
        level = newState.level;
        score = newState.score;
        breakTime = newState.breakTime;
        descTemplate = newState.descTemplate;
    }
}
