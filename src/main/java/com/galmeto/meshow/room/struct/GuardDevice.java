package com.galmeto.meshow.room.struct;

/**
 * A device bound to the account guard (DeviceListParser): its id, name and model.
 */
public class GuardDevice {
    public String deviceUId;
    public String deviceName;
    public String deviceModel;
}
