package com.galmeto.kkcommon.livecore;

import android.content.Context;

import com.galmeto.kkcommon.pop.ClickListenerPop;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.kkcommon.struct.RoomNode;

/**
 * What the live room needs from the app that hosts it: sign-in, the login popup and the list of
 * rooms it can swipe through. The app supplies a subclass.
 */
public abstract class LiveBridge {

    public abstract ServerTask loginByThirdParty(int loginType, String token, String userName, String operator);

    public abstract ServerTask loginByCode(int codeType, String regionCode);

    public abstract void loginWithAccount(String userId);

    public abstract ClickListenerPop createLoginPop(Context context);

    public abstract void clear();

    public abstract void initRoomList(String currentRoomId);

    public abstract void initFromNode(RoomNode node);

    public abstract int getPageIndex();
}
