/*
 * Sends one-to-one call notices as custom-element instant messages through the TIM SDK to a single
 * peer. sendVideoEnd and sendCancel each build a JSON payload with a pushMsgType field and pass
 * the message to sendMessage2. sendMessage2 opens a C2C conversation keyed by
 * ImUtils.bangId(userId) and sends the message. It notifies MessageObservable right after the send
 * call, then again on success, when it also submits a FollowTask and posts a MessageEvent.
 */
package com.galmeto.meshow.room.onetoone;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.message.http.EmptyTagResponse;
import com.galmeto.bangim.message.http.FollowTask;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

/**
 * 1v1发送 IMMessage
 */

public class OneIMSender {

    public static void sendVideoEnd(long userId, long time) {

        DebugLog.info("1v1_OneIMSender", "sendSuccess");
        final TIMMessage msg = new TIMMessage();
        // The JSON is built by string concatenation: the formatted duration text goes between the
        // quotes of content, and the newline before pushMsgType falls between JSON tokens, so it
        // is only whitespace.
        String content = "{";
        String pushMsg = AppUtils.getStringFormatted(R.string.kk_video_duration, AppUtils.formatClock(time));
        content += "\"content\":\"" + pushMsg + "\",";
        content += "\n\"pushMsgType\":\"videoEnd\"}";

        TIMCustomElem elem = new TIMCustomElem();
        // getBytes() with no argument encodes with the platform default charset.
        elem.setData(content.getBytes());
        msg.addElement(elem);
        sendMessage2(userId, msg);
    }

    /**
     * The payload carries only pushMsgType videoCancel, with no content text.
     */
    public static void sendCancel(long userId) {

        DebugLog.info("1v1_OneIMSender", "sendCancel");

        TIMCustomElem elem1 = new TIMCustomElem();
        elem1.setData("{\"pushMsgType\":\"videoCancel\"}".getBytes());

        TIMMessage msg = new TIMMessage();
        msg.addElement(elem1);

        sendMessage2(userId, msg);

    }

    private static void sendMessage2(long userId, TIMMessage msg) {

        TIMConversation conversation = TIMManager
                .getInstance().getConversation(
                TIMConversationType.C2C, ImUtils.bangId(userId));
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                DebugLog.info("1v1_OneIMSender", "onError");
            }

            @Override
            public void onSuccess(final TIMMessage msg) {
                DebugLog.info("1v1_OneIMSender", "onSuccess");
                // On success observers receive null, while the real message was already dispatched
                // at the end of sendMessage2.
                MessageObservable.getInstance().dispatchMessage(null);
                // The peer id is read back from the sent message's conversation and turned into a
                // user id with parseBangId; the task's response is only logged.
                FollowTask followTask = new FollowTask(ImUtils.parseBangId(msg.getConversation().getPeer()), new ResultCallback2<EmptyTagResponse>() {
                    @Override
                    public void onResult(EmptyTagResponse result) throws Exception {
                        DebugLog.info("1v1_OneIMSender", "refreshPrivateSession onResponse");
                    }
                });

                TaskDispatcher.getInstance().submit(followTask);

                MessageEvent event = new MessageEvent(-65471, 0L, 0, "", "", null);
                EventBus2.getInstance().post(event);
            }

        });

        // Runs as soon as sendMessage returns, without waiting for either callback, so observers
        // can see the outgoing message before its send result is known.
        MessageObservable.getInstance().dispatchMessage(msg);
    }

}
