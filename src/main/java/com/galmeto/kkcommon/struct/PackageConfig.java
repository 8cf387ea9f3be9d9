package com.galmeto.kkcommon.struct;

import java.util.List;

public class PackageConfig {
    public int amount;
    public int coinValue;
    public List<PackageGift> gifts;
    public int minAmount;
    public int packageId;
    public int packageWorth;
}
