package com.galmeto.meshow.struct;

/**
 * One price of a guard (an entry of its priceList): the period bought, the extra days given with
 * it, the original and the current price.
 */
public class PositionInfo {
    private int period;
    private int extraDays;
    private int orgPrice;
    private int nowPrice;

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getExtraDays() {
        return extraDays;
    }

    public void setExtraDays(int extraDays) {
        this.extraDays = extraDays;
    }

    public int getOrgPrice() {
        return orgPrice;
    }

    public void setOrgPrice(int orgPrice) {
        this.orgPrice = orgPrice;
    }

    public int getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(int nowPrice) {
        this.nowPrice = nowPrice;
    }
}
