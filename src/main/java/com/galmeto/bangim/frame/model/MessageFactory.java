package com.galmeto.bangim.frame.model;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息工厂: picks the message model from the type of the first element; null for a message
 * without elements or of a type the chat does not show.
 */
public class MessageFactory {

    public static BaseMessage create(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        TIMElem elem = message.getElement(0);
        switch (elem.getType()) {
            case Text:
                return new CustomMessageItem(message);
            case Image:
                return new ImageMessage(message);
            case Custom:
                return new CustomMessage(message);
            case GroupTips:
                return new GroupTipsMessage(message);
            case GroupSystem:
                return new GroupSystemMessage(message);
            default:
                return null;
        }
    }
}
