/*
 * Whether the hour rank entrance is collapsed (close) or expanded (open).
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

public enum HourRankEntranceState {
    /**
     * 关闭状态
     */
    close,
    /**
     * 开启状态
     */
    open
}
