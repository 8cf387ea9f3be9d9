/*
 * Gift panel variant whose picker is a GiftArtistPop and whose recipients come from a ranking
 * list. updateGiftList rebuilds the shared send records from that list, merges in pending entries
 * and asks the picker to resync on the main thread. Room info is never added to the send list
 * here.
 */
package com.galmeto.meshow.room.overlay;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.room.overlay2.ContentPanel;
import com.galmeto.meshow.room.overlay2.PanelHost;
import com.galmeto.meshow.room.poplayout.GiftArtistPop;
import com.galmeto.meshow.room.poplayout.HoriRoomGiftPop;
import com.galmeto.meshow.room.struct.RankUser;

import java.util.ArrayList;

public class StockGiftPanel extends RoomGiftPanel {

    public StockGiftPanel(Context context, View root,
                          PanelHost listener,
            PopupHelper popup,
            Dialog dialog,
            long roomId,
            int roomType,
            RoomCallback callback) {
        super(context, root, listener, popup, dialog, roomId, roomType, callback);
    }

    @Override
    protected HoriRoomGiftPop createPanel() {
        return new GiftArtistPop(context, popup.getAnchorView());
    }

    public void updateGiftList(ArrayList<RankUser> list) {

        GiftSendState.getInstance().sendRecords.clear();
        for (RankUser user : list) {
            // Each ranking entry becomes a member with user id 0, told apart by artistId.
            RoomMember member = new RoomMember(0L, user.nickname, user.poster);
            member.artistId = user.artistId;
            GiftSendState.getInstance().sendRecords.add(member);
        }
        // A pending entry is appended unless a record with the same user id and artistId already
        // exists; for example, pending (0, artist 7) is skipped when the ranking held artist 7.
        for (RoomMember r : ContentPanel.pendingGiftList) {
            boolean add = true;
            for (RoomMember orgin : GiftSendState.getInstance().sendRecords) {
                if (r.getUserId() == orgin.getUserId() && r.artistId == orgin.artistId) {
                    add = false;
                    break;
                }
            }
            if (add)
                GiftSendState.getInstance().sendRecords.add(r);
        }

        // 更新界面
        if (null != giftPopup) {
            // Posting to the main looper lets this method be called from any thread while the
            // picker is touched only on the main thread.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    giftPopup.syncSelectedWithList();
                }
            });
        }
    }

    @Override
    protected void addRoomInfoToSendList(UserInfo userInfo) {
        // ignore
    }


}
