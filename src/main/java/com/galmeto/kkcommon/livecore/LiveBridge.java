package com.galmeto.kkcommon.livecore;

import android.content.Context;

import com.galmeto.kkcommon.pop.ClickListenerPop;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.kkcommon.struct.RoomNode;

/**
 * What the live rooms ask of the app (log-in, the log-in popup, the list of rooms to slide through).
 * The app makes one at start; the newest one made is the one the rooms use.
 */
public abstract class LiveBridge {
    private static LiveBridge instance;

    protected LiveBridge() {
        instance = this;
    }

    /** null until the app has made its bridge. */
    public static LiveBridge getInstance() {
        return instance;
    }

    public abstract ServerTask loginByThirdParty(int loginType, String token, String userName, String operator);

    public abstract ServerTask loginByCode(int codeType, String regionCode);

    public abstract void loginWithAccount(String userId);

    public abstract ClickListenerPop createLoginPop(Context context);

    public abstract void clear();

    public abstract void initRoomList(String currentRoomId);

    public abstract void initFromNode(RoomNode node);

    public abstract int getPageIndex();
}
