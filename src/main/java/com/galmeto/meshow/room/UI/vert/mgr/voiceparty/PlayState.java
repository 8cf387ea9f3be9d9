package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

/**
 * 播放状态 空闲 播放中 暂停 停止
 */
public enum PlayState {
    /**
     * valueOf matches these names exactly, so renaming a constant changes name lookups.
     */
    idle, playing, paused, stoped
}
