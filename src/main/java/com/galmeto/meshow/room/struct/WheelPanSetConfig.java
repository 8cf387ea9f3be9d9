/*
 * Holds an int join flag and string price and player, each behind a getter and setter; @Keep keeps
 * these members through code shrinking.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

@Keep
public class WheelPanSetConfig {
    private int isJoin;
    private String price;
    private String player;

    public int getIsJoin() {
        return isJoin;
    }

    public String getPlayer() {
        return player;
    }

    public String getPrice() {
        return price;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
