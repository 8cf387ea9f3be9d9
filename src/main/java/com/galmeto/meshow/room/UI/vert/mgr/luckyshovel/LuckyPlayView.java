/*
 * Contract for a view that plays one win: it takes the data, reports completion and can be
 * stopped.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import com.galmeto.kkcommon.callback.VoidCallback;

public interface LuckyPlayView {
    // 设置播放完成回调
    void setFinishCallback(VoidCallback finishCallback);

    // 停止播放
    void stop(boolean resetView);

    boolean isPlaying();

    // 设置播放数据
    void setData(LuckyPlayItem dataItem);
}
