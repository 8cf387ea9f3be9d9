/*
 * Adds handling for the recipient list shared in GiftSendState.sendRecords, adding and removing
 * members by user id. It also forwards a tick to a WidgetDecorator host for other members whose
 * state is 2.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.struct.RoomMember;

import java.util.ArrayList;

public class GiftListPop extends GiftGuidePop {
    public GiftListPop(Context activity, View rootView, PanelHost listener, PopupHelper popup, Dialog popDialog, long roomId, int roomType, RoomCallback roomCallback) {
        super(activity, rootView, listener, popup, popDialog, roomId, roomType, roomCallback);
    }

    public void addGiftToList(RoomMember sendRecord) {
        if (sendRecord == null) {
            return;
        }
        // The shared list is created on the first add. contains relies on RoomMember equality, so
        // an equal member is not added twice.
        if (GiftSendState.getInstance().sendRecords == null) {
            GiftSendState.getInstance().sendRecords = new ArrayList<>();
        }
        if (!GiftSendState.getInstance().sendRecords.contains(sendRecord)) {
            GiftSendState.getInstance().sendRecords.add(sendRecord);
        }
    }

    public void notifyPresentGift(RoomMember user) {
        if (user == null) {
            return;
        }
        // Records for the current user are never forwarded.
        if (user.getUserId() == CommonSetting.getInstance().getSelfUserId()) {
            return;
        }

        if (user.state == 2) {
            if (listener instanceof WidgetDecorator) {
                ((WidgetDecorator) listener).onTick(user.getUserId());
            }
        }
    }

    public void removeGiftFromList(long userId) {
        // Ids of zero or below, and roomId itself, are ignored.
        if (userId <= 0 || userId == roomId) {
            return;
        }
        if (GiftSendState.getInstance().sendRecords == null || GiftSendState.getInstance().sendRecords.size() == 0) {
            return;
        }
        // Only the first matching record is handled. Returning right after remove stops the
        // for-each before it touches the changed list, which would otherwise throw
        // ConcurrentModificationException. A muted2 record is kept but still ends the search.
        for (RoomMember item : GiftSendState.getInstance().sendRecords) {
            if (item != null && item.getUserId() == userId) {
                if (!item.muted2) {
                    GiftSendState.getInstance().sendRecords.remove(item);
                }
                return;
            }
        }
    }
}
