/*
 * Callbacks that ChatPresenter drives: SDK errors, loaded history, single live messages, and a
 * refresh after mark-read error 10010.
 */
package com.galmeto.bangim.chat.view;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

public interface ChatView extends BaseView {
    void showError(int code, String desc);

    void showMessages(List<TIMMessage> msgs);

    void showNewMessage(TIMMessage msg);

    void refresh();
}
