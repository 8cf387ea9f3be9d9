/*
 * Asks the server for the current user's own info to detect a room-type change. When the returned
 * type differs from the stored one, it refreshes the room controller. Guests and room types 100001
 * and 100004 are skipped.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.meshow.room.request.TargetRefreshRequest;

public class RoomIdSyncer {
    private Context context;
    private RoomController room;
    private int roomType;

    public RoomIdSyncer(Context context, int initialRoomType, RoomController room) {
        this.context = context;
        this.roomType = initialRoomType;
        this.room = room;
    }

    public void checkRoomChange() {
        if (CommonSetting.getInstance().isGuest()
                || roomType == 100001
                || roomType == 100004) {
            return;
        }

        if (room == null || context == null) {
            return;
        }
        // 请求自己的信息, 检查房间是否已切换
        TargetRefreshRequest request = new TargetRefreshRequest(context,
                CommonSetting.getInstance().getUserId(), true, result -> {
            if (result.isSuccess()) {
                // 用户切换房间
                if (result.userInfo.getRoomType() != roomType) {
                    if (room != null) {
                        room.refreshRoom();
                    }
                    // The new type is read from CommonSetting, not from the result.
                    roomType = CommonSetting.getInstance().getCurrentRoomType();
                }
            }
        });
        // The request is submitted with the tag "BaseKKRoom".
        TaskDispatcher.getInstance().submitWithTag(request, "BaseKKRoom");

    }


    /**
     * With 0 stored, the next check refreshes on any returned type other than 0.
     */
    public void resetRoomType() {
        this.roomType = 0;
    }
}
