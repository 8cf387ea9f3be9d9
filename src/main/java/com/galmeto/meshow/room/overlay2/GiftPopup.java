/*
 * A gift guide popup variant that shows an ArtistListPop and never adds room info to the send
 * list. updateGiftList rebuilds the shared GiftSendState records from a rank list. It then appends
 * pending members from ContentPanel that are not yet present and refreshes the popup title on the
 * main looper.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.meshow.room.poplayout.ArtistListPop;
import com.galmeto.meshow.room.poplayout.BaseArtistListPop;
import com.galmeto.meshow.room.struct.RankUser;

import java.util.ArrayList;

public class GiftPopup extends GiftGuidePop {
    public GiftPopup(Context context, View anchor, PanelHost host, PopupHelper popupHelper,
                     Dialog dialog, long roomId, int yMaxTop, RoomCallback roomCallback) {
        super(context, anchor, host, popupHelper, dialog, roomId, yMaxTop, roomCallback);
    }

    @Override
    protected BaseArtistListPop createGiftPop() {
        return new ArtistListPop(context, popup.getAnchorView());
    }

    @Override
    protected void addRoomInfoToSendList(UserInfo roomInfo) {
        return;
    }

    public void updateGiftList(ArrayList<RankUser> list) {
        // The records live in a shared singleton and are cleared first, so entries from earlier
        // calls do not survive.
        GiftSendState.getInstance().sendRecords.clear();
        for (RankUser rankUser : list) {
            // Ranked entries get user id 0 and carry the artistId. A pending member is treated as
            // a duplicate only when both its user id and its artistId match an existing record.
            RoomMember roomMember = new RoomMember(0, rankUser.nickname, rankUser.poster);
            roomMember.artistId = rankUser.artistId;
            GiftSendState.getInstance().sendRecords.add(roomMember);
        }
        // 将列表中尚不存在的成员加入队列
        for (RoomMember guestInfo : ContentPanel.pendingGiftList) {
            boolean isHave = false;
            for (RoomMember roomMember : GiftSendState.getInstance().sendRecords) {
                if (guestInfo.getUserId() == roomMember.getUserId() && guestInfo.artistId == roomMember.artistId) {
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                GiftSendState.getInstance().sendRecords.add(guestInfo);
            }
        }
        if (roomGiftPop != null) {
            // The title refresh is posted to the context's main looper, so refreshTitle runs on
            // the main thread whatever thread called this.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    roomGiftPop.refreshTitle();
                }
            });
        }
    }
}
