package com.galmeto.kkcommon.pay;

import java.util.ArrayList;
import java.util.List;

/** A top-up package: from which amount it applies, what it is worth and the gifts it brings. */
public class PackageConfig implements java.io.Serializable {
    public int minAmount;
    public int packageId;
    public int packageWorth;
    public List<PackageGift> gifts = new ArrayList<>();
}
