/*
 * Holds a time, a description text and a message count, all set by the constructor.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class MessageOther {

    public long time;
    public String describe;
    public int msgNum;

    public MessageOther(long time, String describe, int msgNum) {
        this.time = time;
        this.describe = describe;
        this.msgNum = msgNum;
    }

}
