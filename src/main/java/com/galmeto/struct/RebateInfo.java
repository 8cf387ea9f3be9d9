package com.galmeto.struct;

/**
 * One row of the recharge rebate table: the wealth levels from minAmount to maxAmount get
 * rebatePercent percent of a top-up back.
 */
public class RebateInfo {
    private int minAmount;
    private int maxAmount;
    private int rebatePercent;

    public int getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public int getRebatePercent() {
        return rebatePercent;
    }

    public void setRebatePercent(int rebatePercent) {
        this.rebatePercent = rebatePercent;
    }
}
