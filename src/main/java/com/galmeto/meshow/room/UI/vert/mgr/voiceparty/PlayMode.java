package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

/**
 * 播放模式 顺序播放 单曲单循环 随机播放
 */
public enum PlayMode {
    /**
     * Declaration order fixes each constant's ordinal and the order of values().
     */
    sequential, singleLoop, random
}
