package com.galmeto.bangim.frame.model;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息基类: wraps one TIMMessage for the chat list. Tips shown only on this device (blocking,
 * warnings) wrap a local TIMMessage that is never sent, so they sort by the time they were made.
 */
public abstract class BaseMessage {

    /**
     * Two messages further apart than this (in seconds) each show their time.
     */
    private static final long TIME_FLAG_GAP = 300;

    public TIMMessage timMessage;

    /**
     * Set by tips that the adapter shows in the time row with clickable links; real messages
     * leave it false, so a list holding only such tips counts as "all read".
     */
    public boolean read;

    private boolean timeVisible;

    public abstract CharSequence getSummary();

    public CharSequence getContent() {
        return getSummary();
    }

    public TIMMessage getMessage() {
        return timMessage;
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public TIMMessage toTIMMessage() {
        return timMessage;
    }

    /**
     * Tips shown in the system tip row.
     */
    public boolean isSystem() {
        return false;
    }

    public boolean isSelf() {
        return timMessage != null && timMessage.isSelf();
    }

    /**
     * A call cancel message is the user's own cancel when the user sent it.
     */
    public boolean isSelfCancel() {
        return isSelf();
    }

    /**
     * The IM identity of the sender; a message not sent yet belongs to the logged-in user.
     */
    public String getSenderId() {
        if (timMessage == null || TextUtils.isEmpty(timMessage.getSender())) {
            return TIMManager.getInstance().getLoginUser();
        }
        return timMessage.getSender();
    }

    /**
     * The user shown beside the message (avatar, name card): its sender.
     */
    public String getPeerId() {
        return getSenderId();
    }

    public boolean isGroup() {
        return timMessage != null && timMessage.getConversation() != null
                && timMessage.getConversation().getType() == TIMConversationType.Group;
    }

    public long getTimestamp() {
        return timMessage == null ? 0 : timMessage.timestamp();
    }

    public boolean isTimeVisible() {
        return timeVisible;
    }

    /**
     * Decides whether this message shows its time, given the last message that showed one (null
     * for the first): it does when it is more than five minutes later.
     */
    public boolean needsTimeFlag(TIMMessage last) {
        if (timMessage == null) {
            timeVisible = false;
        } else {
            timeVisible = last == null || timMessage.timestamp() - last.timestamp() > TIME_FLAG_GAP;
        }
        return timeVisible;
    }

    /**
     * The group owner's own messages (identity 2 in the stored group info).
     */
    public boolean isCeo() {
        return groupIdentity() == 2;
    }

    /**
     * A group admin's own messages (identity 1).
     */
    public boolean isVp() {
        return groupIdentity() == 1;
    }

    private int groupIdentity() {
        if (!isGroup() || !isSelf()) {
            return -1;
        }
        GroupInfo info = CommonSetting.getInstance().getGroupInfo();
        return info == null ? -1 : info.identity;
    }
}
