/*
 * Pairs a friend's info with an invite status, either STATUS_SENT or STATUS_INVITE, for one invite
 * row.
 */
package com.galmeto.meshow.im.bean;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;

@Keep
public class GroupInviteItem {
    public static final int STATUS_SENT = 0;
    public static final int STATUS_INVITE = 1;

    public FriendInfoBean mData;
    public int status;

    public GroupInviteItem(FriendInfoBean data, int status) {
        mData = data;
        this.status = status;
    }
}
