/*
 * Presenter for one chat conversation: it looks up the SDK conversation by type and ID, feeds
 * message history and live messages to a ChatView, and sends messages. start registers it with the
 * shared MessageObservable and loads the newest page. stop must be called to unregister, since the
 * observable keeps a reference to it. A send shows the outgoing message to every observer at once,
 * and on success notifies them again with null, which update passes through as a refresh.
 */
package com.galmeto.bangim.chat.presenter;

import android.text.TextUtils;

import com.galmeto.bangim.sdk.message.MessageObservable;
import com.galmeto.bangim.chat.view.ChatView;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.message.http.FollowTask;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.GroupMsgStatus;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatPresenter implements Observer {
    private ChatView view;

    private TIMConversation conversation;

    /**
     * Peer of the last message sent successfully; it starts empty, so the first send to any peer
     * with a positive ID submits a FollowTask.
     */
    private String lastPeer = "";

    public ChatPresenter(ChatView view, String chatId, TIMConversationType timType) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(timType, chatId);
    }

    /**
     * Registers first, then loads; passing null to loadMessages starts from the newest messages.
     */
    public void start() {
        MessageObservable.getInstance().addObserver(this);
        loadMessages(null);
    }

    public void stop() {
        MessageObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MessageObservable) {
            TIMMessage message = (TIMMessage) arg;
            // Passes null through, which is the signal sendMessage's success sends, or a message
            // whose conversation has the same peer and the same type as this one; e.g. a message
            // with this peer's ID but a different conversation type is dropped.
            if (message == null
                    || (message.getConversation() != null
                    && !TextUtils.isEmpty(message.getConversation().getPeer()) && message.getConversation().getPeer().equals(conversation.getPeer())
                    && message.getConversation().getType() != null && message.getConversation().getType() == conversation.getType())) {
                view.showNewMessage(message);
            }
        }
    }

    /**
     * The message is pushed to observers right after the send is started, so the view shows it
     * before the server answers; a failure only reaches showError.
     */
    public void sendMessage(final TIMMessage msg) {
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                view.showError(i, s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                MessageObservable.getInstance().onNewMessage(null);
                // toId comes from the outgoing message's peer, and a FollowTask is queued only
                // when the peer differs from lastPeer and toId > 0; e.g. two sends in a row to one
                // peer queue one task, while switching to another peer and back queues another.
                long toId = ImUtils.parseBangId(msg.getConversation().getPeer());
                if (!lastPeer.equals(timMessage.getConversation().getPeer()) && toId > 0) {
                    TaskDispatcher.getInstance().submit(new FollowTask(toId));
                }
                lastPeer = timMessage.getConversation().getPeer();
                if (toId > 0) {
                    // Event -65400 is posted on every successful send with a positive toId,
                    // whether or not a FollowTask was queued.
                    EventBus.post(new EventMessage(-65400));
                }
            }
        });
        MessageObservable.getInstance().onNewMessage(msg);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * Requests up to 20 messages, using last as the paging anchor; the results and any error go
     * straight to the view.
     */
    public void loadMessages(TIMMessage last) {
        TIMConversation conversation = this.conversation;
        if (conversation == null)
            return;
        // 加载消息
        conversation.getMessage(20, last, new TIMValueCallBack<List<TIMMessage>>() {

            /**
             * 获取消息失败
             * @param code  :错误码
             * @param desc  :错误描述
             */
            @Override
            public void onError(int code, String desc) {
                DebugLog.debug("ChatPresenter", "get message error"+desc);
                view.showError(code, desc);
            }

            /**
             * 获取消息成功
             * @param msgs 消息
             */
            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                DebugLog.verbose("ChatPresenter", "get message success");
                view.showMessages(msgs);
            }
        });
    }

    /**
     * Marks the conversation read up to its last message, and returns without a call when there is
     * no conversation.
     */
    public void markRead() {
        TIMConversation imConversation = conversation;
        if (imConversation == null)
            return;
        imConversation.setReadMessage(imConversation.getLastMsg(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                DebugLog.verbose("ChatPresenter", "setReadMessage failed, code: " + i + "|desc: " + s);
                // On error 10010 the view is refreshed and a GroupMsgStatus with status 2 is
                // stored for the group ID parsed from the peer; any other error code is only
                // logged.
                if (i == 10010) {
                    ObjectUtils.ifNotEmpty(view, (o) -> {
                        view.refresh();
                    });
                    CommonSetting.getInstance().setGroupMsgStatus(new GroupMsgStatus(ImUtils.parseGroupId(getConversation().getPeer()), 2));
                }
            }

            @Override
            public void onSuccess() {
                DebugLog.verbose("ChatPresenter", "setReadMessage onSuccess");
                if (getConversation() == null) {
                    return;
                }
                // Event -65420 carries the peer, and it is skipped when the peer is empty.
                if (!TextUtils.isEmpty(getConversation().getPeer())) {
                    EventBus.post(new EventMessage(getConversation().getPeer(), -65420));
                }
            }
        });
    }
}
