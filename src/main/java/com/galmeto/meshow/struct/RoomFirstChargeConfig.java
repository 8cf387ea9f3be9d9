/*
 * Room first-charge gift setup: the gift's name, price, display URL and id, plus per-city entries
 * in cityConfigs.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 房间内首充礼物配置
 */
@Keep
public class RoomFirstChargeConfig {
    public static final String KEY_FIRST_CHARGE_CONFIG = "roomPaymentConfigInfo";

    public String giftName;
    public long giftPrice;
    public String giftShowUrl;
    public long giftId;
    public List<RoomFirstChargeCityConfig> cityConfigs;
}
