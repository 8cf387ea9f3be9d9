package com.galmeto.bangim;

import android.text.TextUtils;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.frame.model.BaseMessage;
import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.frame.model.GroupSystemMessage;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.GroupMsgStatus;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;

public class MessageHelper {

    /**
     * Records a status of 0 for the group peer only in group conversations. Any null along the
     * way, or a non-group type, returns silently.
     */
    public static void reportGroupMessage(TIMMessage message) {
        if (message == null) {
            return;
        }
        TIMConversation timConversation = message.getConversation();
        if (timConversation == null) {
            return;
        }
        TIMConversationType type = timConversation.getType();
        if (type == null) {
            return;
        }
        if (type != TIMConversationType.Group) {
            return;
        }
        CommonSetting.getInstance().setGroupMsgStatus(new GroupMsgStatus(ImUtils.parseGroupId(timConversation.getPeer())
                , 0));
    }

    /**
     * 成员邀请
     *
     * @param message
     */
    public static boolean isGroupInvite(TIMMessage message) {
        if (message == null) {
            return false;
        }
        boolean receiptModeOn = false;
        // Only the first element of the message is inspected.
        TIMElem elem = message.getElement(0);
        if (elem.getType() == TIMElemType.GroupSystem) {
            GroupSystemMessage systemMessage = new GroupSystemMessage(message);
            // Returns true for every invited-to-group message. The group status and the dissolved
            // flag change only when the group id is non-empty.
            if (systemMessage.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE) {
                receiptModeOn = true;
                String groupId = systemMessage.getGroupId();
                if (!TextUtils.isEmpty(groupId)) {
                    CommonSetting.getInstance().setGroupMsgStatus(new GroupMsgStatus(ImUtils.parseGroupId(groupId)
                            , 0));
                    CommonSetting.getInstance().setShowDissolved(true);
                }
            }
        }
        return receiptModeOn;
    }

    /**
     * 是否为类型 7 的自定义消息
     *
     * @param message
     */
    public static boolean isCustomMessage(TIMMessage message) {
        // True only when the factory yields a CustomMessage whose kind is 7. A null message or a
        // null factory result gives false.
        if (message == null) {
            return false;
        }
        BaseMessage baseMessage = MessageFactory.create(message);
        if (baseMessage == null) {
            return false;
        }
        if (baseMessage instanceof CustomMessage && ((CustomMessage) baseMessage).getKind() == 7) {
            return true;
        }
        return false;
    }

    /**
     * Covers 53 to 70 inclusive. For example, 52 is false (isSpecialCode handles it), 53 and 70
     * are true, and 71 is false.
     */
    public static boolean isSpecialRange(long operation) {
        return operation > 52 && operation <= 70;
    }

    public static boolean isSpecialCode(long operation) {
        return operation == 52;
    }

}
