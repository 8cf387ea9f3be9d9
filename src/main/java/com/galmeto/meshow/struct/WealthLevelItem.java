package com.galmeto.meshow.struct;

/**
 * One row of the wealth level explanation: a level's name and its level number text.
 */
public class WealthLevelItem {
    private String name;
    private String level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
