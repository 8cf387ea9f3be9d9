package com.galmeto.kkcommon.struct;

/** A user's level: the level, its value and range, and what was spent and earned for it. */
public class LevelConfig {
    private int level;
    private int levelValue;
    private int minValue;
    private int maxValue;
    private int consume;
    private int earn;
    private int reservedA;
    private int reservedB;

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getLevelValue() { return levelValue; }
    public void setLevelValue(int levelValue) { this.levelValue = levelValue; }
    public int getMinValue() { return minValue; }
    public void setMinValue(int minValue) { this.minValue = minValue; }
    public int getMaxValue() { return maxValue; }
    public void setMaxValue(int maxValue) { this.maxValue = maxValue; }
    public int getConsume() { return consume; }
    public void setConsume(int consume) { this.consume = consume; }
    public int getEarn() { return earn; }
    public void setEarn(int earn) { this.earn = earn; }
    /** Time live ("live"). */
    public int getReservedA() { return reservedA; }
    public void setReservedA(int reservedA) { this.reservedA = reservedA; }
    /** Time watched ("watch"). */
    public int getReservedB() { return reservedB; }
    public void setReservedB(int reservedB) { this.reservedB = reservedB; }
}
