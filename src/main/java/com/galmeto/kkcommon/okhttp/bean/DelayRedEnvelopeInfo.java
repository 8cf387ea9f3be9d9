/*
 * One delayed red envelope: sender, send id, amount, times, name and key, plus its own systemTime
 * field.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class DelayRedEnvelopeInfo {

    public long userId;
    public String nickName;
    public String sendId;
    public long amount;
    public long dtime;
    public long deadLine;
    public String redEnveloperName;
    public String secretKey;
    public long systemTime;

}
