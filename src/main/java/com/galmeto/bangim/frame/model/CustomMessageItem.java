package com.galmeto.bangim.frame.model;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 文本消息
 */
public class CustomMessageItem extends BaseMessage {

    public CustomMessageItem(String text) {
        timMessage = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        timMessage.addElement(elem);
    }

    public CustomMessageItem(TIMMessage message) {
        this.timMessage = message;
    }

    public TIMMessage build() {
        return timMessage;
    }

    @Override
    public CharSequence getSummary() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMElem elem = timMessage.getElement(i);
            if (elem instanceof TIMTextElem) {
                builder.append(((TIMTextElem) elem).getText());
            }
        }
        return builder.toString();
    }
}
