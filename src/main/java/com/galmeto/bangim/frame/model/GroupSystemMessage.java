/*
 * Wraps a group system message and reads its first element as a TIMGroupSystemElem to get the
 * preview text, the group ID and the subtype.
 */
package com.galmeto.bangim.frame.model;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.util.GsonUtil;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;

/**
 * 群组系统消息
 */
public class GroupSystemMessage extends BaseMessage {
    public GroupSystemMessage(TIMMessage message) {
        this.timMessage = message;
    }

    @Override
    public CharSequence getSummary() {
        if (timMessage == null) {
            return BangImSdk.getAppContext().getString(R.string.kk_im_not_support);
        }
        // The cast expects element 0 to be a group system element; only the kick-off subtype has
        // text, and any other subtype previews as an empty string.
        TIMGroupSystemElem elem = (TIMGroupSystemElem) timMessage.getElement(0);
        switch (elem.getSubtype()) {
            case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
                StringBuilder builder = new StringBuilder();
                // The group name comes from the group info JSON stored in CommonSetting, not from
                // the message; if it does not parse, the kick text is formatted with an empty
                // name.
                GroupInfo info = GsonUtil.fromJson(
                        CommonSetting.getInstance().getUserGroupInfo(), GroupInfo.class);
                if (info != null) {
                    builder.append(info.name);
                }
                return BangImSdk.getAppContext().getString(R.string.kk_group_system_kick, builder);
        }
        return "";
    }

    public String getGroupId() {
        if (timMessage == null) {
            return null;
        }
        TIMGroupSystemElem elem = (TIMGroupSystemElem) timMessage.getElement(0);
        return elem.getGroupId();
    }

    /**
     * Unlike getSummary and getGroupId, this also returns null when element 0 is null.
     */
    public TIMGroupSystemElemType getSubtype() {
        if (timMessage == null) {
            return null;
        }
        TIMGroupSystemElem elem = (TIMGroupSystemElem) timMessage.getElement(0);
        if (elem == null) {
            return null;
        }
        return elem.getSubtype();
    }
}
