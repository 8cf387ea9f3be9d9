package com.galmeto.meshow.struct;

/**
 * One price of a guard (GuardParser's priceList entry): x is the period, y the extra days, z the
 * current price; the original price goes to setUnused.
 */
public class PositionInfo {
    private int x;
    private int y;
    private int z;

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void setUnused(int notASCIIPart) {
    }
}
