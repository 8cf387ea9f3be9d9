package com.galmeto.struct;

/**
 * One row of the recharge rebate table: the wealth levels from minLevel to maxLevel get
 * rebatePercent percent of a top-up back.
 */
public class RebateInfo {
    private int minLevel;
    private int maxLevel;
    private int rebatePercent;

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getRebatePercent() {
        return rebatePercent;
    }

    public void setRebatePercent(int rebatePercent) {
        this.rebatePercent = rebatePercent;
    }
}
