/*
 * Contract for a room header panel: bind to views and a PopupLifecycle first, then update room
 * info, follow visibility and audience count.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.overlay2.PopupLifecycle;

public interface FkPanel {
    void bind(Context context, View normal, PopupLifecycle lifecycle);

    void showFollow();

    void setRoomInfo(RoomInfo3 roomInfo);

    void hideFollow();

    void setAudienceCount(int audienceCount);
}
