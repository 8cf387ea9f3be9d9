/*
 * Serializable entry pairing a month string with a long kbi value and a long live duration.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Profit implements Serializable {
    public long kbi;
    public String month;
    public long liveDuration;
}
