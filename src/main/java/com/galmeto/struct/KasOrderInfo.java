package com.galmeto.struct;

/**
 * The package an order bought and the order's status, as the order-info reply gives them.
 */
public class KasOrderInfo {
    public int packageId;
    public int status;

    public KasOrderInfo(int packageId, int status) {
        this.packageId = packageId;
        this.status = status;
    }
}
