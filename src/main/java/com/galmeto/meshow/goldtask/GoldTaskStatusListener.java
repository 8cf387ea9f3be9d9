package com.galmeto.meshow.goldtask;

public interface GoldTaskStatusListener {
    /**
     * hasNewTask is an int, not a boolean. Its values are set by whoever calls this.
     */
    void onGoldTaskChanged(long gold, int hasNewTask);
}
