/*
 * Interface for program room panels: bindView attaches views and a dismiss callback, and the
 * setters fill in room data.
 */
package com.galmeto.meshow.push.panel.program;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.push.panel.DismissCallback;

public interface ProgramRoomView {
    void bindView(View roomSquareView, DismissCallback dismissCallback);
    void setRoomInfo(RoomInfo3 roomInfo);
    void setFansCount(int fansCount);
    void setOnlineNum(int onlineNum);
}
