/*
 * Pairs a giftId with a catalogId.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class MagicLampGiftInfo {
    public int giftId;
    public int catalogId;
}
