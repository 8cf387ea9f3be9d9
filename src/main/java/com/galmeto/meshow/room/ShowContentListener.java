/*
 * RoomH5GameLayout calls onShow after a closePage request from the game page has hidden it.
 */
package com.galmeto.meshow.room;

/**
 * 游戏关闭后，通知其它界面显示内容
 *
 */
public interface ShowContentListener {
    void onShow();
}
