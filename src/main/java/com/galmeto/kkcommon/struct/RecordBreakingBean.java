/*
 * Describes a gift sent from a user, in the s-prefixed fields, to a receiver, in the d-prefixed
 * fields, with their levels, the gift id and name, a total count and the send time.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class RecordBreakingBean {

    public long sUserId;
    public String sNickname;
    public String sPortrait;
    public int sGender;
    public int sRichLevel;
    public long dUserId;
    public String dNickname;
    public String dPortrait;
    public int dGender;
    public int dActorLevel;
    public int dRichLevel;
    public long totalCount;
    public long sendTime;
    public long giftId;
    public String giftName;
}
