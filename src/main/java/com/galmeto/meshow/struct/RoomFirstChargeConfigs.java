/*
 * Wraps a list of RoomFirstChargeConfig entries in a field named value.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RoomFirstChargeConfigs {
    public List<RoomFirstChargeConfig> value;
}
