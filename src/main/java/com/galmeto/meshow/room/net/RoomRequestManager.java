package com.galmeto.meshow.room.net;

import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.meshow.room.api.HttpManager2;

/**
 * Requests a room screen sends on the user's behalf (buying the vip it was invited to, taking the
 * nickname it was asked to change to); they go out through HttpManager2, whose events report the
 * results.
 */
public class RoomRequestManager {
    private static RoomRequestManager instance;

    public static synchronized RoomRequestManager getInstance() {
        if (instance == null) {
            instance = new RoomRequestManager();
        }
        return instance;
    }

    public ServerTask buyVip(int vipType, int months, long roomId, long price) {
        return HttpManager2.getInstance().buyVip(vipType, months, roomId, price);
    }

    public ServerTask modifyNickName(UserProfile user) {
        return HttpManager2.getInstance().updateMyProfileEx(user);
    }
}
