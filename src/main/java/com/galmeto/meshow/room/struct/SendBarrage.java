/*
 * Holds a single long money amount.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

@Keep
public class SendBarrage {
    public long money;
}
