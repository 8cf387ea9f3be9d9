/*
 * Implements LiveBridge for the room module by forwarding each call to app singletons: logins go
 * to HttpManager2, the login popup is a NewLoginPop, and room-list setup goes to
 * RoomDataCollection, while the page index is read from RoomListSource's static field.
 */
package com.galmeto.meshow.bridge;

import android.content.Context;

import com.galmeto.kkcommon.livecore.LiveBridge;
import com.galmeto.kkcommon.pop.ClickListenerPop;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.poplayout.NewLoginPop;
import com.galmeto.meshow.room.roomlist.RoomDataCollection;
import com.galmeto.meshow.room.roomlist.RoomListSource;
import com.galmeto.meshow.room.roomlist.RoomNodeListData;

/**
 * 直播间使用的桥接类
 */
public class MeshowRoomBridge extends LiveBridge {

    @Override
    public ServerTask loginByThirdParty(int loginType, String token, String userName, String operator) {
        return HttpManager2.getInstance().login(loginType, token, userName, operator);
    }

    @Override
    public ServerTask loginByCode(int codeType, String regionCode) {
        return HttpManager2.getInstance().login(codeType, regionCode);
    }

    @Override
    public void loginWithAccount(String userId) {
        HttpManager2.getInstance().loginViaPass(userId, true);
    }

    /**
     * Keeps no reference to the new instance, so whatever registering does must happen in the
     * LiveBridge constructor.
     */
    public static void register() {
        new MeshowRoomBridge();
    }

    /**
     * 创建登录弹窗
     */
    @Override
    public ClickListenerPop createLoginPop(Context context) {
        return new NewLoginPop(context);
    }

    @Override
    public void clear() {
    }

    /**
     * Starts the room collection with no room list, passing the current room id as the second
     * argument.
     */
    @Override
    public void initRoomList(String currentRoomId) {
        RoomDataCollection.getInstance().init(null, currentRoomId);
    }

    /**
     * Only a RoomNodeListData supplies rooms; any other node starts with null rooms. Both branches
     * read node.enterFrom, so a null node throws.
     */
    @Override
    public void initFromNode(RoomNode node) {
        if (node instanceof RoomNodeListData) {
            RoomDataCollection.getInstance().init(((RoomNodeListData) node).rooms, node.enterFrom);
        } else {
            RoomDataCollection.getInstance().init(null, node.enterFrom);
        }
    }

    @Override
    public int getPageIndex() {
        return RoomListSource.pageIndex;
    }
}
