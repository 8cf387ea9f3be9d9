package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.RoomMember;

/**
 * The chat line of a gift sent in the room (a gift transaction): "sender sent receiver [N times]
 * count unit gift [icon]". The line itself is SendMessageItem's; the combo hit count is shown as
 * its group count and the unit goes before the gift name.
 */
public class GiftMessageItem extends SendMessageItem {

    public GiftMessageItem(Context context, RoomMember sender, RoomMember receiver, int giftId, int giftCount,
                           String unit, String giftName, int hitTimes, int roomId) {
        super(context, sender, receiver, giftName, giftId, giftCount,
                TextUtils.isEmpty(unit) ? giftName : unit + " " + giftName, hitTimes,
                CommonSetting.getInstance().getUserId());
    }
}
