/*
 * Holds a coin amount and a diamond amount as longs, both set by the constructor.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class CashOutBean {

    public long coins;
    public long diamonds;

    public CashOutBean(long coins, long diamonds) {
        this.coins = coins;
        this.diamonds = diamonds;
    }
}
