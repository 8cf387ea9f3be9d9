package com.galmeto.bangim.frame.model;

import com.tencent.imsdk.TIMMessage;

/**
 * Local tip showing the text of a send error.
 */
public class ErrorTipMessage extends BaseMessage {

    private final String text;

    public ErrorTipMessage(String text) {
        this.text = text;
        timMessage = new TIMMessage();
    }

    @Override
    public boolean isSystem() {
        return true;
    }

    @Override
    public CharSequence getSummary() {
        return text == null ? "" : text;
    }
}
