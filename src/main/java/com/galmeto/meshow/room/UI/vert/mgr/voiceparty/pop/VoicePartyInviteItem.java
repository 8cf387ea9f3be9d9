/*
 * Pairs a friend record with an invite status, either STATUS_SENT (0) or STATUS_INVITE (1). Both
 * fields are public and mutable.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;

@Keep
public class VoicePartyInviteItem {

    public VoicePartyInviteItem(FriendInfoBean data, int s) {
        mData = data;
        status = s;
    }

    public static final int STATUS_SENT = 0, STATUS_INVITE = 1;

    public int status;

    public FriendInfoBean mData;
}
