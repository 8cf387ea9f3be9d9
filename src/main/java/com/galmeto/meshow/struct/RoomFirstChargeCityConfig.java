/*
 * One city entry of a room first-charge setup: a cash text, a payment mode and an integer city.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

/**
 * 房间内首充礼物配置的城市
 */
@Keep
public class RoomFirstChargeCityConfig {
    public String cash;
    public int paymentMode;
    public int city;
}
