/*
 * A mutable pair of a check counter and a long time value, with no logic.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class NtfCheckInfo {
    public int checkCount;
    public long checkTime;
}
